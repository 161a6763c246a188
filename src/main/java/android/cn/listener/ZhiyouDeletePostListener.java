/*
 * Callback asking an implementer to delete the post with the given id.
 */
package android.cn.listener;

public interface ZhiyouDeletePostListener {

    /**
     * 删除帖子
     */
    public void deletePost(int postId);
}
