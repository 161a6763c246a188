package android.cn.listener;

import android.view.View;

/**
 * 修改版块
 * 
 * 
 */
public interface ZhiyouModifyBlockListener {

    /**
     * 新增版块
     */
    public void addBlock(View v);

    /**
     * 删除版块
     */
    public void deleteBlock(View v);
}
