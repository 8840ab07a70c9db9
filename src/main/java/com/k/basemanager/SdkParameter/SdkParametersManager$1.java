package com.k.basemanager.SdkParameter;

import android.content.Context;

import java.util.Optional;

class SdkParametersManager$1 implements Runnable {
	
	final SdkParametersManager this$0;
	final Context val$context;
	
	SdkParametersManager$1(SdkParametersManager this$0, Context arg2) {
		super();
		
		this.this$0 = this$0;
		this.val$context = arg2;
	}
	
	@Override
	public void run() {
		Optional localOptional = this.this$0.mClient.getSdkParameters();
		// With no parameters returned, the stored set stays as is; otherwise it is flushed first
		// so the insert replaces it.
		if (!localOptional.isPresent()) return;
			this.this$0.flush(this.val$context);
			this.this$0.insert(this.val$context, (SdkParameters)localOptional.get());
		}

	}
