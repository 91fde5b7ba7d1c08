package com.example.gyx.jixiezulin.EquipmentList.data;

import com.example.gyx.jixiezulin.widget.contactList.ContactItemComparator;
import com.example.gyx.jixiezulin.widget.contactList.ContactItemInterface;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Turns equipment names into the items of the indexed list: each shows its name and is indexed by
 * the upper-case pinyin initial of its first character, and the items are sorted by that initial.
 */
public class EquipmentData {

	// GB2312 orders its first-level characters by pinyin: the code where each initial begins,
	// and the end of that level.
	private static final int[] GB_STARTS = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
			0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9,
			0xD4D1, 0xD7FA };
	private static final String INITIALS = "ABCDEFGHJKLMNOPQRSTWXYZ";

	private List<ContactItemInterface> itemList = new ArrayList<ContactItemInterface>();

	public EquipmentData(List<String> names) {
		for (String name : names) {
			itemList.add(new EquipmentItem(name, getInitial(name)));
		}
		Collections.sort(itemList, new ContactItemComparator());
	}

	public List<ContactItemInterface> getItemList() {
		return itemList;
	}

	/**
	 * "挖掘机" gives "W", "abc" gives "A"; anything else gives "#".
	 */
	private static String getInitial(String name) {
		if (name == null || name.length() == 0) {
			return "#";
		}
		char c = name.charAt(0);
		if (c < 128) {
			return Character.isLetter(c) ? String.valueOf(Character.toUpperCase(c)) : "#";
		}
		byte[] bytes = String.valueOf(c).getBytes(Charset.forName("GBK"));
		if (bytes.length < 2) {
			return "#";
		}
		int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
		for (int i = 0; i < INITIALS.length(); i++) {
			if (code >= GB_STARTS[i] && code < GB_STARTS[i + 1]) {
				return INITIALS.substring(i, i + 1);
			}
		}
		return "#";
	}

	private static class EquipmentItem implements ContactItemInterface {

		private String name;
		private String index;

		EquipmentItem(String name, String index) {
			this.name = name;
			this.index = index;
		}

		@Override
		public String getItemForIndex() {
			return index;
		}

		@Override
		public String getDisplayInfo() {
			return name;
		}
	}
}
