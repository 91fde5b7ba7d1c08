package cn.norvemex.purchase.widget;

/**
 * 联系人接口
 */
public interface ContactItemInterface {
	/**
	 * 显示详情所需的文本信息
	 * 
	 * @return 显示的信息
	 */
	public String getDisplayInfo();

	/**
	 * Sort key for ContactItemComparator, which handles null keys.
	 */
	public String getItemForIndex();
}
