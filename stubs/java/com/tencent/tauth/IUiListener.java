/* Stand-in for the QQ open SDK (com.tencent.tauth / com.tencent.open, not served by a registry): the result of a call to QQ. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
