/*
 * Keeps a map from navigation keys to labels, usually through the one lazily made getInstance
 * object. Callers setRawData with JSON and then call process, which rebuilds the map. The other
 * code then checks access with isExists or reads the label with get.
 */
package com.vallador.hrm.mapp.mObject;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPermission{
    public static UserPermission instance = null;
    protected HashMap<String, String> permissionMap;
    protected String rawData;

    public UserPermission(){
        permissionMap = new HashMap<String, String>();
    }

    public static UserPermission getInstance(){
        if(instance == null) {
            instance = new UserPermission();
        }
        return instance;
    }

    public void add(String nav, String label){
        permissionMap.put(nav, label);
    }

    public String get(String nav){
        return permissionMap.get(nav);
    }

    public Boolean isExists(String nav){
        // A key stored with a null label counts as absent, the same as a missing key.
        if(permissionMap.get(nav)  == null){
            return false;
        } else {
            return true;
        }
    }

    public void clearMap(){
        permissionMap = new HashMap<String, String>();
    }

    public String getRawData() {
        return rawData;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    /**
     * Example: {"hr":{"name":"HR"}} maps "hr" to "HR".
     */
    public void process(){
        // Clearing first means a failed parse leaves only the entries added before the exception.
        this.clearMap();
        try {
            JSONObject joListdata = new JSONObject(rawData);
            Iterator iterator = joListdata.keys();
            while (iterator.hasNext()) {
                String nav = (String) iterator.next();
                JSONObject listData = null;
                // Throws if the value is not an object, and that ends the loop; the same happens
                // at getString if "name" is missing.
                listData = joListdata.getJSONObject(nav);
                String label = listData.getString("name");
                this.add(nav, label);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "UserPermission{" +
                "permissionMap=" + permissionMap +
                ", rawData='" + rawData + '\'' +
                '}';
    }
}
