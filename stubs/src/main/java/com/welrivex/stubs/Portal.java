package com.welrivex.stubs;

import com.sun.net.httpserver.HttpServer;
import com.welrivex.extern.frm.model.BasicResponse;
import com.welrivex.extern.frm.model.Item;
import com.welrivex.extern.frm.model.MapListRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.NavigableMap;
import java.util.Properties;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * STAND-IN for the portal web app (/fm-p/...): it keeps the alarms fm-s reports, by sync number.
 */
public class Portal
{
    private final NavigableMap<Integer, Item> alarms = new ConcurrentSkipListMap<Integer, Item>();

    Portal(Properties settings)
    {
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
    }

    /** The alarms received so far, in sync number order. */
    public List<Item> alarms()
    {
        return new ArrayList<Item>(alarms.values());
    }
}
