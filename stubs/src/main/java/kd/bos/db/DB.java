// Stand-in for the host platform: runs SQL on an in-memory H2 database per route, made from stubs' <route>-schema.sql.
package kd.bos.db;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import kd.bos.exception.KDBizException;

public class DB {

    private static final Set<String> CREATED = ConcurrentHashMap.newKeySet();

    private static Connection connect(DBRoute route) throws Exception {
        String url = "jdbc:h2:mem:" + route.getName() + ";DB_CLOSE_DELAY=-1";
        Connection connection = DriverManager.getConnection(url);
        synchronized (CREATED) {
            if (CREATED.add(route.getName())) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                        DB.class.getResourceAsStream("/" + route.getName() + "-schema.sql"), StandardCharsets.UTF_8));
                     Statement statement = connection.createStatement()) {
                    for (String sql : reader.lines().collect(Collectors.joining("\n")).split(";")) {
                        if (!sql.trim().isEmpty()) {
                            statement.execute(sql);
                        }
                    }
                }
            }
        }
        return connection;
    }

    private static PreparedStatement prepare(Connection connection, String sql, Object[] params) throws Exception {
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; params != null && i < params.length; i++) {
            statement.setObject(i + 1, params[i]);
        }
        return statement;
    }

    public static <T> T query(DBRoute route, String sql, Object[] params, ResultSetHandler<T> handler) {
        try (Connection connection = connect(route);
             PreparedStatement statement = prepare(connection, sql, params);
             ResultSet resultSet = statement.executeQuery()) {
            return handler.handle(resultSet);
        } catch (Exception e) {
            throw new KDBizException("query on " + route.getName() + " failed: " + e.getMessage());
        }
    }

    /** Runs an insert, update or delete; the host puts its metadata in this way. */
    public static int execute(DBRoute route, String sql, Object[] params) {
        try (Connection connection = connect(route);
             PreparedStatement statement = prepare(connection, sql, params)) {
            return statement.executeUpdate();
        } catch (Exception e) {
            throw new KDBizException("update on " + route.getName() + " failed: " + e.getMessage());
        }
    }
}
