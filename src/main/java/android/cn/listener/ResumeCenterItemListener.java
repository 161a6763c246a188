/*
 * Click callback that reports the position of the tapped resume center item.
 */
package android.cn.listener;

public interface ResumeCenterItemListener {
	public void OnItemClick(int position);

}
