package com.welrivex.stubs;

import com.sun.net.httpserver.HttpServer;
import com.welrivex.extern.frm.model.BasicResponse;
import com.welrivex.extern.frm.model.Item;
import com.welrivex.extern.frm.model.MapListRequest;
import com.welrivex.extern.frm.model.MapListResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.NavigableMap;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * STAND-IN for the portal web app (/fm-p/...): it keeps the alarms fm-s reports, by sync number,
 * tells fm-s which sync numbers of its log it lacks, and names the apps of its settings.
 */
public class Portal
{
    private final NavigableMap<Integer, Item> alarms = new ConcurrentSkipListMap<Integer, Item>();

    private final Properties settings;

    Portal(Properties settings)
    {
        this.settings = settings;
    }

    void register(HttpServer http)
    {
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

    /** The alarms received so far, in sync number order. */
    public List<Item> alarms()
    {
        return new ArrayList<Item>(alarms.values());
    }
}
