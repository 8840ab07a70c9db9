package com.k.basemanager.SdkParameter;

import android.content.Context;

import java.util.Optional;

class SdkParametersManager$1 implements Runnable {
	
	final SdkParametersManager manager;
	final Context context;
	
	SdkParametersManager$1(SdkParametersManager manager, Context context) {
		super();
		
		this.manager = manager;
		this.context = context;
	}
	
	@Override
	public void run() {
		Optional parameters = this.manager.mClient.getSdkParameters();
		// With no parameters returned, the stored set stays as is; otherwise it is flushed first
		// so the insert replaces it.
		if (!parameters.isPresent()) return;
			this.manager.flush(this.context);
			this.manager.insert(this.context, (SdkParameters)parameters.get());
		}

	}
