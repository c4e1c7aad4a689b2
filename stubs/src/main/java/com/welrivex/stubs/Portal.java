/*
 * Keeps each alarm POSTed to /fm-p/alarm/receive only in memory, keyed by syncNo, so a repeated
 * sync number replaces the earlier item; checkalarmlog, queryAlarmLog and alarms() read that map,
 * affirm and clear are forwarded to fms.url, and the app and sub type lists and the page file come
 * only from settings.
 */
package com.welrivex.stubs;

import com.sun.net.httpserver.HttpServer;
import com.welrivex.extern.frm.model.BasicResponse;
import com.welrivex.extern.frm.model.Item;
import com.welrivex.extern.frm.model.MapListRequest;
import com.welrivex.extern.frm.model.MapListResponse;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * STAND-IN for the portal web app (/fm-p/...): it keeps the alarms fm-s reports, by sync number,
 * tells fm-s which sync numbers of its log it lacks, answers queries of its alarms, hands affirm and
 * clear on to fm-s, names the apps and sub types of its settings, and holds the page file
 * res/framework/mainframe_en_US.js with the product's title and versions.
 */
public class Portal
{
    private final NavigableMap<Integer, Item> alarms = new ConcurrentSkipListMap<Integer, Item>();

    private final Properties settings;

    Portal(Properties settings)
    {
        this.settings = settings;
    }

    /** Keys of the alarm parameters that queryAlarmLog answers besides the alarm's own fields. */
    private static final String[] PARAMS = { "alarmCount", "MonitorType", "object", "totalUsers", "effectUsers",
            "lastUpdated", "category", "demarcationInfo", "handlingSuggestion" };

    void register(HttpServer http) throws IOException
    {
        File page = new File(settings.getProperty("portal.path"), "res/framework/mainframe_en_US.js");
        page.getParentFile().mkdirs();
        Files.write(page.toPath(), ("this.page_title = '" + settings.getProperty("portal.title") + "';\n"
                + "this.page_vesion = '" + settings.getProperty("portal.version") + "';\n"
                + "this.page_vesionIn = '" + settings.getProperty("portal.versionIn") + "';\n")
                .getBytes(StandardCharsets.UTF_8));
        handOn(http, "/fm-p/alarm/affirm", "/fm-s/alarm/affirm");
        handOn(http, "/fm-p/alarm/clear", "/fm-s/alarm/clear");
        http.createContext("/fm-p/alarm/queryAllSubType", new Endpoint()
        {
            Object answer(String path, byte[] body)
            {
                MapListResponse response = new MapListResponse();
                for (String subType : settings.getProperty("portal.subtypes").split(","))
                {
                    Item item = new Item();
                    item.put("subName", subType.trim());
                    response.addItem(item);
                }
                return response;
            }
        });
        http.createContext("/fm-p/alarm/queryAlarmLog", new Endpoint()
        {
            Object answer(String path, byte[] body) throws IOException
            {
                return queryAlarmLog(Endpoint.JSON.readValue(body, MapListRequest.class));
            }
        });
        http.createContext("/fm-p/alarm/receive", new Endpoint()
        {
            Object answer(String path, byte[] body) throws IOException
            {
                for (Item alarm : Endpoint.JSON.readValue(body, MapListRequest.class).getItems())
                {
                    alarms.put(alarm.getInt("syncNo"), alarm);
                    log("portal received alarm syncNo=" + alarm.get("syncNo") + " serialNo=" + alarm.get("serialNo")
                            + " alarmId=" + alarm.get("alarmId") + " type=" + alarm.get("alarmType") + " level="
                            + alarm.get("alarmLevel") + " params=" + alarm.get("paramDataDisplay"));
                }
                return new BasicResponse();
            }
        });
        http.createContext("/fm-p/alarm/queryAppIdList", new Endpoint()
        {
            Object answer(String path, byte[] body)
            {
                MapListResponse response = new MapListResponse();
                for (String app : settings.getProperty("portal.apps").split(","))
                {
                    Item item = new Item();
                    item.put("iappIdValueStr", app.split(":")[0].trim());
                    item.put("iappIdDisStr", app.split(":")[1].trim());
                    response.addItem(item);
                }
                return response;
            }
        });
        http.createContext("/fm-p/alarm/checkalarmlog", new Endpoint()
        {
            Object answer(String path, byte[] body) throws IOException
            {
                MapListRequest request = Endpoint.JSON.readValue(body, MapListRequest.class);
                Set<Integer> vacancies = new HashSet<Integer>();
                for (Item vacancy : request.getItems())
                {
                    vacancies.add(vacancy.getInt("syncNo"));
                }
                MapListResponse response = new MapListResponse();
                // Lists each sync number from minSyncNo to maxSyncNo inclusive that is neither
                // held nor named in the request items; e.g. min 5 and max 8, with 5 and 7 held and
                // item 6 sent, gives one item, syncNo 8.
                for (int syncNo = Integer.parseInt(request.get("minSyncNo")); syncNo <= Integer.parseInt(
                        request.get("maxSyncNo")); syncNo++)
                {
                    if (!alarms.containsKey(syncNo) && !vacancies.contains(syncNo))
                    {
                        Item missing = new Item();
                        missing.putInt("syncNo", syncNo);
                        response.addItem(missing);
                    }
                }
                log("portal lacks " + response.getItems().size() + " alarms of sync numbers "
                        + request.get("minSyncNo") + ".." + request.get("maxSyncNo"));
                return response;
            }
        });
    }

    private void handOn(HttpServer http, String path, final String fmsPath)
    {
        http.createContext(path, new Endpoint()
        {
            Object answer(String path, byte[] body) throws IOException
            {
                log("portal hands " + new String(body, "UTF-8") + " on to " + fmsPath);
                return Endpoint.JSON.readTree(Endpoint.post(settings.getProperty("fms.url") + fmsPath, body));
            }
        });
    }

    /** The alarms it holds, one item per serial number (the latest state), filtered by iserialNo,
     * iclearedType and dtGenTimeEnd, paged by start and limit. */
    private MapListResponse queryAlarmLog(MapListRequest request)
    {
        Map<String, Item> bySerial = new LinkedHashMap<String, Item>();
        for (Item alarm : alarms.values())
        {
            Item view = bySerial.get(alarm.get("serialNo"));
            // In sync number order, a type "0" alarm starts a fresh view of its serial number,
            // replacing any earlier one, and any other type marks the current view cleared with
            // its clearedType and genTime; a clear that comes first gets a view built from itself.
            if (null == view || "0".equals(alarm.get("alarmType")))
            {
                view = new Item();
                view.put("iserialNo", alarm.get("serialNo"));
                view.put("ialarmId", alarm.get("alarmId"));
                view.put("svalarmName", alarm.get("alarmName"));
                view.put("ialarmLevel", alarm.get("alarmLevel"));
                view.put("dtGenTime", alarm.get("genTime"));
                view.put("svParamDataDisplay", alarm.get("paramDataDisplay"));
                view.put("iEventType", alarm.get("eventType"));
                view.put("dtAffirmTime", alarm.get("affirmTime"));
                view.put("svAffirmuser", alarm.get("affirmUser"));
                view.put("iclearedType", "0");
                for (String param : String.valueOf(alarm.get("paramDataDisplay")).split(","))
                {
                    String[] nameValue = param.split("=", 2);
                    for (String key : PARAMS)
                    {
                        if (2 == nameValue.length && key.toLowerCase(Locale.US).equals(
                                nameValue[0].trim().toLowerCase(Locale.US)))
                        {
                            view.put(key, nameValue[1].trim());
                        }
                    }
                }
                bySerial.put(alarm.get("serialNo"), view);
            }
            if (!"0".equals(alarm.get("alarmType")))
            {
                view.put("iclearedType", alarm.get("clearedType"));
                view.put("dtClearTime", alarm.get("genTime"));
            }
        }
        List<Item> matching = new ArrayList<Item>();
        for (Item view : bySerial.values())
        {
            if (matches(request.get("iserialNo"), view.get("iserialNo"))
                    && matches(request.get("iclearedType"), view.get("iclearedType"))
                    && (null == request.get("dtGenTimeEnd") || 0 >= String.valueOf(view.get("dtGenTime"))
                            .compareTo(request.get("dtGenTimeEnd"))))
            {
                matching.add(view);
            }
        }
        int start = null == request.get("start") ? 0 : Integer.parseInt(request.get("start"));
        int limit = null == request.get("limit") ? matching.size() : Integer.parseInt(request.get("limit"));
        MapListResponse response = new MapListResponse();
        response.setItems(new ArrayList<Item>(matching.subList(Math.min(start, matching.size()),
                Math.min(start + limit, matching.size()))));
        response.setCount(matching.size());
        return response;
    }

    private static boolean matches(String wanted, String value)
    {
        return null == wanted || wanted.equals(value);
    }

    /** The alarms received so far, in sync number order. */
    public List<Item> alarms()
    {
        return new ArrayList<Item>(alarms.values());
    }
}
