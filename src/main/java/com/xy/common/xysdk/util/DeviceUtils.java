/*
 * Reads device identifiers: the IMEI from the telephony service and a MAC address from the Wi-Fi
 * connection info. When Wi-Fi reports no address, getMacAddress falls back to getMacFromIfconfig,
 * which runs a shell command through runCommand and parses the HWaddr line of its output.
 */
package com.xy.common.xysdk.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class DeviceUtils {
    public DeviceUtils() {
    }

    public static String getImei(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId(); // 取出IMEI
    }

    /**
     * Returns the first output line containing pattern; when the output ends without a match, line
     * holds the final null from readLine, so the result is null, and when exec or reading throws,
     * the result stays "".
     */
    public static String runCommand(String command, String pattern) {
        String result = "";
        String line = "";
        try {
            Process p = Runtime.getRuntime().exec(command);
            InputStreamReader is = new InputStreamReader(p.getInputStream());
            BufferedReader br = new BufferedReader(is);
            while (null != (line = br.readLine())) {
                if (line.contains(pattern)) {
                    break;
                } else {
                    Log.i("test", "line: " + line);
                }
            }
            br.close();
            p.destroy();
            result = line;
            Log.i("test", "result: " + result);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return result;
    }

    private static String getMacFromIfconfig() {
        String macSerial = "";
        macSerial = runCommand("busybox ifconfig", "HWaddr");

        // A null here means no output line contained HWaddr.
        if (macSerial == null) {
            return "";
        }

        if (macSerial.length() > 0) {
            String marker = "HWaddr";
            if (macSerial.contains(marker)) {
                int index = macSerial.indexOf(marker);
                int offset = index + marker.length();
                // Takes the text after the marker and drops the line's last character; e.g. "eth0
                // HWaddr 00:11:22:33:44:55 " yields " 00:11:22:33:44:55", which is lowercased here
                // and trimmed on return.
                String address = macSerial.substring(offset, macSerial.length() - 1);

                // A too short match keeps the whole line
                if (address.length() > 1) {
                    macSerial = address.toLowerCase();
                }
            }
        }

        return macSerial.trim();
    }


    public static String getMacAddress(Context context) {
        // Returned whenever both the Wi-Fi address and the ifconfig fallback come back empty.
        String mac = "00-00-00-00-00-00";
        WifiManager wifiManager = (WifiManager) context.getSystemService (Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        mac = wifiInfo.getMacAddress();
        if (StringUtils.isEmpty(mac)) {
            mac = getMacFromIfconfig();
            if (StringUtils.isEmpty(mac)) {
                mac = "00-00-00-00-00-00";
            }
        }
        return mac;
    }
}
