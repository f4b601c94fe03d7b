// Stand-in for the AIR runtime's Java API (com.adobe.fre): a function the runtime calls by name.
package com.adobe.fre;

public interface FREFunction {
	FREObject call(FREContext context, FREObject[] args);
}
