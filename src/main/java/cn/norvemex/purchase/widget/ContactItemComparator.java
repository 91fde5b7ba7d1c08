package cn.norvemex.purchase.widget;

import java.util.Comparator;

/**
 * 联系人自定义比较器
 */
public class ContactItemComparator implements Comparator<ContactItemInterface> {
	@Override
	public int compare(ContactItemInterface lhs, ContactItemInterface rhs) {
		// When either index key is null, lhs is always ordered first.
		return (lhs.getItemForIndex() != null && rhs.getItemForIndex() != null) ? lhs
				.getItemForIndex().compareTo(rhs.getItemForIndex()) : -1;
	}
}
