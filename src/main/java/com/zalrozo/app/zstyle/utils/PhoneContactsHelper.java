/*
 * Gathers contacts from the phone's contacts provider and from the SIM card's icc/adn provider,
 * and merges them into one list of maps keyed "Name", "phoneNumber" and, for phone rows only,
 * "contactid". getAllContacts is the only public entry: it reads both sources, drops phone rows
 * whose contact id recurs later, appends the SIM rows after the phone rows, and then drops any
 * entry whose name or number reappears further on.
 */
package com.zalrozo.app.zstyle.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhoneContactsHelper {
	// 需要查询的字段
	private static final String[] PHONES_PROJECTION = new String[] {
		"display_name", "data1", "contact_id" };
	// 联系人显示名称
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;
	/**
	 * These are column positions in PHONES_PROJECTION and must stay in step with its order,
	 * because both readers fetch columns by index, not by name.
	 */
	private static final int PHONES_NUMBER_INDEX = 1;
	private static final int PHONES_CONTACT_ID_INDEX = 2;
	////手机联系人////
		private static List<Map<String, Object>> getPhoneContacts(Context context) {
			ContentResolver resolver = context.getContentResolver();
		
			List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
			// Each row of the Phone data table is one number, so a contact with two numbers yields
			// two maps that share a contact id; a null cursor leaves the returned list empty.
			Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
		
			if (phoneCursor != null) {
				while (phoneCursor.moveToNext()) {
					Map<String, Object> map = new HashMap<String, Object>();
					String name = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
					String number = phoneCursor.getString(PHONES_NUMBER_INDEX);
					// The id is stored boxed as a Long, and filteById casts the map value back to
					// Long, so it must keep that type.
					Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);
					map.put("Name", name);
					map.put("phoneNumber", number);
					map.put("contactid", contactid);
					listMap.add(map);
				}	
				if (phoneCursor != null) {
					phoneCursor.close();
				}
			}
		return listMap;
	}
	////SIM卡联系人////
		private static List<Map<String, Object>> getSIMContacts(Context context) {
			ContentResolver resolver = context.getContentResolver();
			List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
			// 获取Sims卡联系人
			Uri uri = Uri.parse("content://icc/adn");
			// The SIM provider is queried with the same projection, but only the name and number
			// are read, so SIM maps carry no "contactid" key.
			Cursor phoneCursor = resolver.query(uri, PHONES_PROJECTION, null,
					null, null);
	
			if (phoneCursor != null) {
				while (phoneCursor.moveToNext()) {
					
					Map<String, Object> map = new HashMap<String, Object>();
					// 得到手机号码
					String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
					// 得到联系人名称
					String name = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
					map.put("Name", name);
					map.put("phoneNumber", phoneNumber);
					listMap.add(map);
				}
				if (phoneCursor != null) {
					phoneCursor.close();
				}
			}
				
			return listMap;
		}
	
	/*
	 * 过滤基于ID相同的联系人
	 */
		private static void filteById(List<Map<String, Object>> listMapPhone){
			List<Map<String, Object>> sameContactsList = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < listMapPhone.size(); i++) {
				// The cast unboxes the stored Long, so every map in the list needs a "contactid"
				// entry; a map without one throws a NullPointerException here.
				long firstContactId = (Long)listMapPhone.get(i).get("contactid");
				if (i == listMapPhone.size() -1) {
					break;
				}
				for (int j = i+1; j < listMapPhone.size(); j++) {
					long otherContactId = (Long)listMapPhone.get(j).get("contactid");
					// For maps with ids 5, 7, 5 and distinct numbers: i=0 matches at j=2 and is
					// marked, i=1 finds no match, and i=2 is the last index and stops, so after
					// removeAll the list holds the 7 and the second 5.
					if (firstContactId == otherContactId) {
						sameContactsList.add(listMapPhone.get(i));
						break;
					} 
				}
			}
			// Marked maps are removed after the scan, not during it, so the loop indexes stay
			// valid.
			listMapPhone.removeAll(sameContactsList);
		}
	/*
	 * 过滤基于姓名和电话相同的联系人
	 */
		private static void filteByNameAndNumber(List<Map<String, Object>> listMapSIMS){
			// An entry is marked when a later entry shares its name or its number, and the later
			// one is kept. A null name or number matches nothing.
			List<Map<String, Object>> sameContactsList = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < listMapSIMS.size(); i++) {
				String firstContactName = (String)listMapSIMS.get(i).get("Name");
				String firstContactPhone = (String)listMapSIMS.get(i).get("phoneNumber");
				if (i == listMapSIMS.size() -1) {
					break;
				}
				for (int j = i+1; j < listMapSIMS.size(); j++) {
					String otherContactName = (String)listMapSIMS.get(j).get("Name");
					String otherContactPhone = (String)listMapSIMS.get(j).get("phoneNumber");
					if ((firstContactName != null && firstContactName.equals(otherContactName))
							|| (firstContactPhone != null && firstContactPhone.equals(otherContactPhone))) {
						sameContactsList.add(listMapSIMS.get(i));
						break;
					}
				}
			}
			listMapSIMS.removeAll(sameContactsList);
		}
	/*
	 * 获取所有联系人信息
	 */
		public static List<Map<String, Object>> getAllContacts(Context context){
			List<Map<String, Object>> listMapPhone = PhoneContactsHelper.getPhoneContacts(context);
			// Only the phone list goes through filteById, because SIM maps lack "contactid" and
			// would break its cast.
			List<Map<String, Object>> listMapSIMS = PhoneContactsHelper.getSIMContacts(context);
			//先把listMapPhone按ID去重
			PhoneContactsHelper.filteById(listMapPhone);
			//list存放所有联系人
			List<Map<String, Object>> listMapAll = new ArrayList<Map<String, Object>>();//存放所有联系人
			//先存储手机联系人数据
			listMapAll.addAll(listMapPhone);
			//再存储SIMS卡联系人数据
			listMapAll.addAll(listMapSIMS);
			// Phone rows come first and the later of two matching entries is kept, so a SIM entry
			// that shares a name or number with a phone entry is the one that stays; for example,
			// phone "Ann"/111 followed by SIM "Ann"/222 leaves only the SIM entry.
			PhoneContactsHelper.filteByNameAndNumber(listMapAll);
			return listMapAll;
		}
}
