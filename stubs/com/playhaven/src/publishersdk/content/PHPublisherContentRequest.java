// Stand-in for the PlayHaven SDK's content request. The network can't be reached: send and cancel
// only log, and no content comes, so no delegate is called.
package com.playhaven.src.publishersdk.content;

import android.content.Context;
import android.util.Log;

import com.playhaven.src.common.PHAPIRequest;
import com.playhaven.src.common.PHConfig;

import org.json.JSONObject;

public class PHPublisherContentRequest extends PHAPIRequest {

	public enum PHDismissType {}

	public interface ContentDelegate {
		void willGetContent(PHPublisherContentRequest request);
		void willDisplayContent(PHPublisherContentRequest request, PHContent content);
		void didDisplayContent(PHPublisherContentRequest request, PHContent content);
		void didDismissContent(PHPublisherContentRequest request, PHDismissType type);
		void requestSucceeded(PHAPIRequest request, JSONObject response);
		void requestFailed(PHAPIRequest request, Exception e);
	}

	public interface FailureDelegate {
		void didFail(PHPublisherContentRequest request, String error);
		void contentDidFail(PHPublisherContentRequest request, Exception e);
	}

	static final String TAG = "PlayHaven";
	public ContentDelegate content_delegate;
	public FailureDelegate failure_delegate;
	String placement;

	public PHPublisherContentRequest(Context context, String placement) {
		this.placement = placement;
	}

	public void send() {
		Log.i(TAG, "send " + placement + " (token " + PHConfig.token + ")");
	}

	public void cancel() {
		Log.i(TAG, "cancel " + placement);
	}
}
