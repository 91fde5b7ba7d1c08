package cn.norvemex.purchase.widget;

import java.util.Comparator;

/**
 * 联系人自定义比较器
 */
public class ContactItemComparator implements Comparator<ContactItemInterface> {
	@Override
	public int compare(ContactItemInterface lhs, ContactItemInterface rhs) {
		// A null index key is ordered before any other; two null keys are equal.
		return (lhs.getItemForIndex() != null && rhs.getItemForIndex() != null) ? lhs
				.getItemForIndex().compareTo(rhs.getItemForIndex())
				: Boolean.compare(rhs.getItemForIndex() == null, lhs.getItemForIndex() == null);
	}
}
