/*
 * Lets other code tell a screen that shows comments to reload them.
 */
package com.nortanor.app;

/** 有评论的界面：重新加载评论 */
public interface CommentInterface {
	void initComment();
}
