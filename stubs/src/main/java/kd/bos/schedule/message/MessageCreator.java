// Stand-in for the host platform: builds task messages.
package kd.bos.schedule.message;

import java.util.Map;

import kd.bos.schedule.api.MessageInfo;

public class MessageCreator {

    public static MessageInfo createProgressMessage(String taskId, int progress, String desc, Map<String, Object> data) {
        return new MessageInfo(taskId, progress, desc);
    }
}
