// Stand-in for the AIR runtime's Java API (com.adobe.air): a listener for the host activity's
// activity results.
package com.adobe.air;

import android.content.Intent;

public interface AirFacebookActivityResultCallback {
	void onActivityResult(int requestCode, int resultCode, Intent data);
}
