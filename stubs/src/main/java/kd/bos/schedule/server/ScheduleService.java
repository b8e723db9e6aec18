// Stand-in for the host platform: the scheduler; it keeps the messages sent, for the host to read.
package kd.bos.schedule.server;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kd.bos.schedule.api.MessageInfo;

public class ScheduleService {

    private static final ScheduleService INSTANCE = new ScheduleService();
    private final List<MessageInfo> sent = new CopyOnWriteArrayList<>();

    public static ScheduleService getInstance() {
        return INSTANCE;
    }

    public ScheduleService getObjectFactory() {
        return this;
    }

    public ScheduleService getMessageSender() {
        return this;
    }

    public void send(MessageInfo message) {
        sent.add(message);
    }

    public List<MessageInfo> getSent() {
        return sent;
    }
}
