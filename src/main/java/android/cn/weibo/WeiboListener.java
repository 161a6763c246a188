package android.cn.weibo;

/**
 * 新浪微博授权回调，调用方按需重写
 */
public abstract class WeiboListener {

	/**
	 * 检查已保存的授权是否有效
	 */
	public void init(boolean isValid) {
	}

	/**
	 * 授权成功，uid和token已保存
	 */
	public void onResult() {
	}
}
