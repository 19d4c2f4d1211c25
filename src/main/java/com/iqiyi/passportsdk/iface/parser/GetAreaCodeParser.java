/*
 * Turns the area-code reply into a flat list of Region entries, one per area name, each paired
 * with the JSON key it came from. Null is returned when code is not A00000 or data is absent,
 * while an empty data object gives an empty list.
 */
package com.iqiyi.passportsdk.iface.parser;

import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.http.AbsParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class GetAreaCodeParser extends AbsParser<List<Region>> {

    @Override
    public List<Region> parse(JSONObject json) {
        List<Region> resultList = null;
        String code = readString(json, "code");
        if (code.equals("A00000")) {

            JSONObject jsonObject = readObj(json, "data");
            if (jsonObject != null) {
                resultList = new ArrayList<Region>();
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String areaCode = iterator.next();
                    String areaNames = readString(jsonObject, areaCode);
                    // A value with a slash after its first character is split into names sharing
                    // one code, so "A/B" under key "1" yields Region("A","1") and Region("B","1");
                    // a value with no slash, or one starting with it, becomes a single Region.
                    if (areaNames.indexOf("/") > 0) {
                        String[] arrays = areaNames.split("/");
                        for (String areaName : arrays) {
                            Region region = new Region(areaName, areaCode);
                            resultList.add(region);
                        }

                    } else {
                        Region region = new Region(areaNames, areaCode);
                        resultList.add(region);
                    }
                }
            }
        }
        return resultList;
    }
}
