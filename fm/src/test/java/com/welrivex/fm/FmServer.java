/*
 * Test support around the fm-s web app. start copies the built web app to a fresh directory,
 * reloads the database schema, renews the StandIns servers and runs the copy in Jetty, while
 * restart runs the copy again as it is on disk. Tests then post to it through rest and post, query
 * its database through db, and poll with waitForRows and mailArrived until the asynchronous
 * pipeline has produced a result. Server, JDBC template and StandIns are static and shared by
 * every test class in the JVM, so start and stop must come in pairs, with one server at a time.
 */
package com.welrivex.fm;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Scanner;

import javax.mail.internet.MimeMessage;

import com.welrivex.extern.frm.model.BasicRequest;
import com.welrivex.stubs.Smtp;
import com.welrivex.stubs.StandIns;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.web.client.RestTemplate;

/**
 * Test helper: runs the packaged fm-s web app (target/fm-s) in Jetty, as the README's start does,
 * with the test settings (port 18080, database fm_test), and gives the tests HTTP and JDBC access.
 */
public final class FmServer
{
    public static final String URL = "http://127.0.0.1:18080";

    /**
     * The working copy Jetty runs. start rebuilds it, while restart and alarmTempDir use it as it
     * stands.
     */
    private static final Path WEBAPP = Paths.get("target", "it-fm-s");

    private static Server server = null;

    private static JdbcTemplate jdbc = null;

    private static StandIns standIns = null;

    private FmServer()
    {
    }

    /** Reloads the schema into fm_test, renews the stand-ins and starts the web app on a fresh copy
     * of the war, with the test settings and the given "name=value" settings over them. */
    public static void start(String... settings) throws Exception
    {
        // StandIns come first and the database second, so the web app finds both ready when
        // restart starts it.
        newStandIns();
        resetDatabase();
        copyWebapp();
        // The settings are appended only after copyWebapp has put the test properties file in
        // place, because the copy replaces that file.
        for (String setting : settings)
        {
            // Each setting goes on a new line at the end of the file. When Properties reads a key
            // twice the later value wins, so checkalarm.interval=3000 here overrides the test
            // default.
            Files.write(WEBAPP.resolve("WEB-INF/classes/webserver.properties"), ("\n" + setting).getBytes("UTF-8"),
                    java.nio.file.StandardOpenOption.APPEND);
        }
        restart();
    }

    /** The stand-ins of the outside servers, for the test settings; started on first use. */
    public static synchronized StandIns standIns() throws IOException
    {
        // Created and started once here; later calls return the same running instance until
        // newStandIns drops it.
        if (null == standIns)
        {
            Properties settings = new Properties();
            try (InputStream in = StandIns.class.getClassLoader().getResourceAsStream("stubs.properties"))
            {
                settings.load(in);
            }
            // The port and the fm-s URL are set over the loaded file, so the StandIns servers call
            // back to this fm-s.
            settings.setProperty("http.port", "18090");
            settings.setProperty("fms.url", URL);
            standIns = new StandIns(settings);
            standIns.start();
        }
        return standIns;
    }

    /** Replaces the stand-ins by new ones that hold nothing, as a restart of their program does. */
    public static synchronized StandIns newStandIns() throws IOException
    {
        // standIns() may first create and start an instance just so it can be stopped. The call
        // after the reset then builds a new one with empty state.
        standIns().stop();
        standIns = null;
        return standIns();
    }

    /** A request whose params are the given names and values, in pairs. */
    public static BasicRequest params(String... namesAndValues)
    {
        BasicRequest request = new BasicRequest();
        // Names sit at even indexes and values at odd ones. An odd count leaves the last name
        // without a value and fails at namesAndValues[i + 1].
        for (int i = 0; i < namesAndValues.length; i += 2)
        {
            request.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return request;
    }

    /** Waits up to the given seconds for a mail at the SMTP stand-in that contains all the texts. */
    public static boolean mailArrived(int seconds, String... texts) throws Exception
    {
        // Runs up to seconds * 10 rounds of 100 ms. Each round checks every message received so
        // far, and a single message must contain all the texts. With no texts given, any message
        // matches, and with no messages the wait ends in false.
        for (int i = 0; i < seconds * 10; i++)
        {
            for (MimeMessage message : standIns().smtp().messages())
            {
                String mail = Smtp.describe(message);
                boolean all = true;
                for (String text : texts)
                {
                    all &= mail.contains(text);
                }
                if (all)
                {
                    return true;
                }
            }
            Thread.sleep(100);
        }
        return false;
    }

    /** Defines an alarm: its name, level and key-parameter count, and parameters of the form
     * "NAME:class:type:enumTypeId" in display order (class 0 = key; type 0 = text, 1 = enum). */
    public static void defineAlarm(int alarmId, String name, int level, int keyCount, String... params)
            throws IOException
    {
        // The same name goes into all four name columns, and the level into both level columns.
        db().update("INSERT INTO tbl_fm_alarm_config (i_alarm_id, sv_alarm_name_en, sv_alarm_name_zh, sv_alarm_name_def_en,"
                + " sv_alarm_name_def_zh, i_alarm_level, i_alarm_level_def, i_param_key_count) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                alarmId, name, name, name, name, level, level, keyCount);
        // Parameter i gets index i + 1, so the first one listed is 1. Its English display name is
        // the name with Display in front. A spec with three parts, such as NAME:0:0, gets a null
        // enum type id.
        for (int i = 0; i < params.length; i++)
        {
            String[] param = params[i].split(":");
            db().update("INSERT INTO tbl_fm_param_attribute (i_alarm_id, sv_param_name, sv_display_param_name_en,"
                    + " sv_display_param_name_zh, i_param_index, i_param_class, i_param_type, i_enum_type_id)"
                    + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)", alarmId, param[0], "Display " + param[0], param[0], i + 1,
                    Integer.valueOf(param[1]), Integer.valueOf(param[2]), 4 == param.length ? Integer.valueOf(param[3]) : null);
        }
    }

    /** An alarm in the XML format of /fm-s/alarm/receive; params as "name=value". */
    public static String xmlAlarm(int alarmId, int type, int level, String... params)
    {
        // App id, pid, module number and time are fixed. paramcount is the number of params given,
        // so it always matches the para elements that follow.
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root rowcount=\"1\"><alarm>"
                + "<appid>0</appid><pid>42</pid><modno>3</modno><id>" + alarmId + "</id><type>" + type + "</type><level>"
                + level + "</level><time>2026-12-17 10:00:00.000</time><paras paramcount=\"" + params.length + "\">");
        for (String param : params)
        {
            // The limit 2 keeps any further = inside the value, so A=b=c yields the name A and the
            // value b=c.
            String[] nameValue = param.split("=", 2);
            xml.append("<para name=\"").append(nameValue[0]).append("\" value=\"").append(nameValue[1]).append("\"/>");
        }
        return xml.append("</paras></alarm></root>").toString();
    }

    /** Starts the web app as it is on disk, queue files included. */
    public static void restart() throws Exception
    {
        // A new Server is built each time, so restart works after stop has dropped the old one.
        server = new Server(new java.net.InetSocketAddress("127.0.0.1", 18080));
        WebAppContext context = new WebAppContext(WEBAPP.toString(), "/");
        // With this set, a failing web app start makes server.start throw instead of leaving Jetty
        // running without the app.
        context.setThrowUnavailableOnStartupException(true);
        // The web app's own JavaMail, as in a container of its own, not the test JVM's
        context.addSystemClass("-javax.mail.");
        context.addSystemClass("-javax.activation.");
        server.setHandler(context);
        server.start();
    }

    public static void stop() throws Exception
    {
        if (null != server)
        {
            // join waits for Jetty's threads to end before server is cleared. With no server
            // running stop does nothing, so calling it twice does no harm.
            server.stop();
            server.join();
            server = null;
        }
    }

    /**
     * The web app's queue directory inside the working copy. Files here survive restart but are
     * removed by start.
     */
    public static File alarmTempDir()
    {
        return WEBAPP.resolve("WEB-INF/alarmtemp").toFile();
    }

    public static synchronized JdbcTemplate db() throws IOException
    {
        // Built once from the same webserver.properties that copyWebapp writes into the web app,
        // so the tests and fm-s use the same database.
        if (null == jdbc)
        {
            Properties settings = new Properties();
            try (InputStream in = FmServer.class.getClassLoader().getResourceAsStream("webserver.properties"))
            {
                settings.load(in);
            }
            jdbc = new JdbcTemplate(new DriverManagerDataSource(settings.getProperty("jdbc.url"),
                    settings.getProperty("jdbc.username"), settings.getProperty("jdbc.password")));
        }
        return jdbc;
    }

    public static RestTemplate rest()
    {
        RestTemplate rest = new RestTemplate();
        // The String converter comes first. A String body such as the XML from xmlAlarm goes out
        // as text and a String answer is read as text, while other objects such as BasicRequest go
        // through Jackson as JSON.
        List<HttpMessageConverter<?>> converters = new ArrayList<HttpMessageConverter<?>>();
        converters.add(new StringHttpMessageConverter(StandardCharsets.UTF_8));
        converters.add(new MappingJackson2HttpMessageConverter());
        rest.setMessageConverters(converters);
        return rest;
    }

    public static <T> T post(String path, Object body, Class<T> type)
    {
        // Returns the answer body converted to type. With the default error handler, RestTemplate
        // throws on a 4xx or 5xx status.
        return rest().postForObject(URL + path, body, type);
    }

    /** Waits up to the given seconds for the query to count at least that many rows. */
    public static boolean waitForRows(int rows, int seconds, String sql, Object... args) throws Exception
    {
        // Polls every 100 ms for seconds * 10 rounds and succeeds once the count reaches rows; a
        // higher count also succeeds.
        for (int i = 0; i < seconds * 10; i++)
        {
            if (db().queryForObject(sql, Integer.class, args) >= rows)
            {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    private static void resetDatabase() throws Exception
    {
        String schema;
        try (InputStream in = FmServer.class.getClassLoader().getResourceAsStream("db/fm-schema.sql");
                Scanner scanner = new Scanner(in, "UTF-8"))
        {
            // The \A delimiter matches only at the start of the input, so next returns the whole
            // script as one token.
            schema = scanner.useDelimiter("\\A").next();
        }
        try (Connection connection = db().getDataSource().getConnection();
                Statement statement = connection.createStatement())
        {
            // The whole script goes to the driver in a single execute call.
            statement.execute(schema);
        }
    }

    private static void copyWebapp() throws IOException
    {
        final Path source = Paths.get("target", "fm-s");
        // An existing copy is removed first, so no queue files or settings from an earlier run
        // remain.
        if (Files.exists(WEBAPP))
        {
            Files.walkFileTree(WEBAPP, new SimpleFileVisitor<Path>()
            {
                // Files are deleted here, and each directory in postVisitDirectory after its
                // contents, because a directory must be empty before it can be deleted.
                @Override
                public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException
                {
                    Files.delete(file);
                    return FileVisitResult.CONTINUE;
                }

                @Override
                public FileVisitResult postVisitDirectory(Path dir, IOException e) throws IOException
                {
                    Files.delete(dir);
                    return FileVisitResult.CONTINUE;
                }
            });
        }
        Files.walkFileTree(source, new SimpleFileVisitor<Path>()
        {
            @Override
            public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException
            {
                // Each directory is created before its files are visited, so every copy target's
                // parent already exists.
                Files.createDirectories(WEBAPP.resolve(source.relativize(dir)));
                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException
            {
                Files.copy(file, WEBAPP.resolve(source.relativize(file)), StandardCopyOption.REPLACE_EXISTING);
                return FileVisitResult.CONTINUE;
            }
        });
        // The test's webserver.properties replaces the packaged one after the copy, which gives
        // fm-s the test port and database.
        try (InputStream in = FmServer.class.getClassLoader().getResourceAsStream("webserver.properties"))
        {
            Files.copy(in, WEBAPP.resolve("WEB-INF/classes/webserver.properties"), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
