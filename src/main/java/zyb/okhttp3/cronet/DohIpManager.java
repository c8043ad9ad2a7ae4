/*
 * Keeps a ranked, semicolon-separated list of DoH server IPs in CronetPrefs. saveDohIps stores a
 * new remote list under both the raw and the sorted key and resets the in-memory probe counts to
 * zero for each IP. onProbeSuccess adds one to the count of the IP found in a success detail and
 * rewrites the sorted key in descending count order. getDohIps reads the sorted list first, then
 * the raw list, then a built-in pair. The counts exist only in memory and are filled only by
 * saveDohIps with a list that differs from the stored raw one; while they are empty,
 * onProbeSuccess changes nothing.
 */
package zyb.okhttp3.cronet;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class DohIpManager {

    /**
     * Insertion order matches the saved list, and Collections.sort is stable, so IPs with equal
     * counts keep their saved order.
     */
    private static Map<String, Integer> probeCounts = new LinkedHashMap<>();

    public static String getDohIps(Context context) {
        String dohIps = CronetPrefs.getString(context, "cronet_sorted_doh_ips");
        if (!TextUtils.isEmpty(dohIps)) {
            // 排序好的dohip
            return dohIps;
        }
        dohIps = CronetPrefs.getString(context, "cronet_remote_doh_ips");
        if (!TextUtils.isEmpty(dohIps)) {
            return dohIps;
        }
        return defaultDohIps();
    }

    /**
     * The first known IP that appears anywhere in the detail text is returned, in insertion order,
     * and "" means no match.
     */
    private static String matchKnownIp(String detail) {
        for (String ip : probeCounts.keySet()) {
            if (detail.contains(ip)) {
                return ip;
            }
        }
        return "";
    }

    public synchronized static void onProbeSuccess(Context context,
                                                   String probeName,
                                                   String detail) {
        if (!"DohProbeSuc".equals(probeName)) {
            // 关注 probe 探测成功日志
            return;
        }
        if (TextUtils.isEmpty(detail)) {
            return;
        }
        String key = matchKnownIp(detail);
        if (TextUtils.isEmpty(key)) {
            // 非 probe 配置的网址
            return;
        }
        Integer score = probeCounts.get(key);
        if (score == null) {
            // 非 probe 配置的网址
            return;
        }
        probeCounts.put(key, score + 1);

        // Sort.
        sortIpsByScore(context);
    }

    public synchronized static void saveDohIps(Context context,
                                               String ips) {
        if (TextUtils.isEmpty(ips)) {
            return;
        }

        String originIps = CronetPrefs.getString(context, "cronet_remote_doh_ips");
        // Re-saving the same list is ignored, so the counts and the sorted order built so far
        // survive.
        if (ips.equals(originIps)) {
            // 两次设置 DOH IP 一致
            return;
        }

        probeCounts.clear();

        // Save raw IPs.
        CronetPrefs.putString(context, "cronet_remote_doh_ips", ips);

        // Save sorted IPs.
        CronetPrefs.putString(context, "cronet_sorted_doh_ips", ips);

        // Duplicate IPs in the input collapse into a single key with count zero.
        List<String> ipList = Arrays.asList(ips.split(";"));
        for (String ip : ipList) {
            probeCounts.put(ip, 0);
        }
    }

    private static String defaultDohIps() {
        // nextInt(2) yields 0 or 1, so each call returns one of the two fixed orders with equal
        // chance.
        int which = new Random().nextInt(2);

        StringBuilder sb = new StringBuilder();
        if (which == 0) {
            sb.append("203.0.113.1");
            sb.append(';');
            sb.append("203.0.113.2");
        } else {
            sb.append("203.0.113.2");
            sb.append(';');
            sb.append("203.0.113.1");
        }

        return sb.toString();
    }

    private static void sortIpsByScore(Context context) {
        List<Map.Entry<String, Integer>> list = new ArrayList<>(probeCounts.entrySet());
        // The comparator sorts by descending count; for example a=1 and b=3 give "b;a".
        if (probeCounts.size() > 1) {
            Collections.sort(list, new Comparator<Map.Entry<String, Integer>>() {
                @Override
                public int compare(Map.Entry<String, Integer> o1,
                                   Map.Entry<String, Integer> o2) {
                    return o2.getValue() - o1.getValue();
                }
            });
        }

        List<String> ipList = new ArrayList<>(list.size());
        for (Map.Entry<String, Integer> entry : list) {
            ipList.add(entry.getKey());
        }

        final String sortedIps = TextUtils.join(";", ipList);
        CronetPrefs.putString(context, "cronet_sorted_doh_ips", sortedIps);
    }
}
