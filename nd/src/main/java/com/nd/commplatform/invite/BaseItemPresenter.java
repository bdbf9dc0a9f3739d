package com.nd.commplatform.invite;

/**
 * 列表项目UI的Presenter的基类
 */
public abstract class BaseItemPresenter {
}
