/*
 * Stores the login response and keeps the signed-in user in a static field shared by every UserMgr
 * instance. saveLoginData copies the token and login fields into AppSettings, saves the parsed
 * user through UserDao, and only then publishes it; getCurrentUser reads that field.
 */
package com.alrebex.roomacceptance.mgr.constructioninspection;

import android.content.Context;

import com.alrebex.common.database.dao.constructioninspection.UserDao;
import com.alrebex.roomacceptance.mgr.AppSettings;
import com.alrebex.roomacceptance.mgr.BaseMgr;
import com.alrebex.roomacceptance.model.ConstructionInspectionUser;

import org.json.JSONObject;

public class UserMgr extends BaseMgr<ConstructionInspectionUser> {
	
	/**
	 * Static, so it outlives any one manager instance and stays null until a login has been fully
	 * saved.
	 */
	private static ConstructionInspectionUser currentUser;
	
	public UserMgr(Context context) {
		super(context);
		
		jsonKey = "user";
		dao = new UserDao(context);
	}

	public void saveLoginData(JSONObject jobj) {
        // Cleared first so that if parsing fails the previous user is not returned; settings saved
        // before the failing step are kept, because nothing is rolled back.
        currentUser = null;

        try {
            JSONObject jdata = jobj.getJSONObject("data");
            String token = jdata.getString("token");
            AppSettings.saveValue("token", token);

            JSONObject jtemp = jdata.getJSONObject("loginData");
            jtemp = jtemp.getJSONObject("loginInfo");
            String zuserSgy = jtemp.getString("zuserSgy");
            AppSettings.saveValue("user_id", zuserSgy);
            String zname = jtemp.getString("zname");
            AppSettings.saveValue("userName", zname);

            String zmobileno = jtemp.getString("zmobileno");
            AppSettings.saveValue("phone", zmobileno);
            AppSettings.saveValue("zrole", jtemp.getString("zrole"));
            AppSettings.saveValue("zsgdwid", jtemp.getString("zsgdwid"));
            AppSettings.saveValue("zsgdwdesc", jtemp.getString("zsgdwdesc"));

            // Parses the same loginInfo object that the settings were read from, so the stored
            // user and the saved settings come from one source.
            ConstructionInspectionUser user = parseObject(jtemp);
            ((UserDao)dao).addOrUpdate(user);
            currentUser = user;

        }catch(Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Without a saved login this returns a new empty user on each call, so changes made to that
     * object are not kept.
     */
    public ConstructionInspectionUser getCurrentUser(){
	    if(currentUser!=null) return currentUser;

	    else return new ConstructionInspectionUser();
    }
	

}
