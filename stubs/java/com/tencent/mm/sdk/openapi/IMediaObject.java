/* Stand-in for the WeChat open SDK (old package com.tencent.mm.sdk.openapi, not served by a registry): the content of a shared message. */
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public interface IMediaObject {
    void serialize(Bundle bundle);

    boolean checkArgs();
}
