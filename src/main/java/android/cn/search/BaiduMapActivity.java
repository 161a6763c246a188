package android.cn.search;

/**
 * 帖子位置地图（职友圈帖子列表中点击位置打开，传入type=1、city、location），与LocationActivity相同
 */
public class BaiduMapActivity extends LocationActivity {
}
