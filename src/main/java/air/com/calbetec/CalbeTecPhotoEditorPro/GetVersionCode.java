/*
 * Holds the runtime SDK version string, which main prints, and reports the device's primary CPU
 * ABI.
 */
package air.com.calbetec.CalbeTecPhotoEditorPro;

import android.os.Build;

public class GetVersionCode {


	
	public static String	AIR_BUILD_VERSION = "33.0.2.315";  //SDK VERSION
	
	static public void main(String[] args){
		System.out.println(AIR_BUILD_VERSION);
	}
	
	/**
	 * Detects compatible CPU architecture
	 */
	public static String getAbi() {
        // From API 21 the ABI list is ordered by preference, so index 0 is the best match.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return Build.SUPPORTED_ABIS[0];
        }
        return Build.CPU_ABI;
    }
	
}
