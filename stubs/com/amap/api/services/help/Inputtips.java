/*
 * Stand-in for the AMap search SDK (com.amap.api.services), not the real SDK: AMap's place-tips
 * service, answering from the small list in Places instead of AMap's servers.
 * requestInputtipsAsyn() calls the listener on the main thread with the places whose name,
 * district or address holds the keyword (or whose name the keyword holds), with result code
 * 1000 (success; an empty list when nothing matches). With setCityLimit(true) only the query
 * city's places are given; otherwise that city's places come first.
 */
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        final List<Tip> tips = search(query);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetInputtips(tips, 1000);
            }
        });
    }

    private static List<Tip> search(InputtipsQuery q) {
        List<Tip> inCity = new ArrayList<>();
        List<Tip> others = new ArrayList<>();
        if (q.keyword.isEmpty()) return inCity;
        for (String[] p : Places.ALL) {
            String district = p[1] + p[2] + p[3];
            String text = district + p[5] + p[0];
            if (!text.contains(q.keyword) && !q.keyword.contains(p[0])) continue;
            Tip tip = new Tip(p[0], district, new LatLonPoint(Double.parseDouble(p[6]), Double.parseDouble(p[7])));
            if (q.city.isEmpty() || inCity(p, q.city)) inCity.add(tip);
            else if (!q.cityLimit) others.add(tip);
        }
        inCity.addAll(others);
        return inCity;
    }

    /** The city given as a name (青岛 / 青岛市), a city code (370200) or a district adcode. */
    private static boolean inCity(String[] place, String city) {
        if (city.matches("\\d{6}")) {
            return place[4].substring(0, 4).equals(city.substring(0, 4));
        }
        String name = city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
        return !name.isEmpty() && place[2].startsWith(name);
    }
}
