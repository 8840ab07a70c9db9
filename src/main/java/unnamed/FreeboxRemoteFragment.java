package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import elleria.section.remote.library.model.BoxRemote;

/**
 * Remote-control screen. Tagged keys send a start and a stop command on press and release. Clicks
 * send the view's String tag. The flip button switches the flipper between its two children.
 */
public class FreeboxRemoteFragment extends BaseFragment3 implements View.OnTouchListener, View.OnClickListener, View.OnLongClickListener {
	private ViewAnimator flipper;

	private ImageButton flipButton;
	private ImageButton backKey,confirmKey,leftKey,topKey,rightKey;
	private View flipPanel;

	private View panelN,panelO,panelP,panelQ,panelR,panelS,panelT,panelU,panelV,panelW,panelX,panelY,panelZ;
	private View keyPanelA,keyPanelB,keyPanelG,keyPanelH, keyPanelI,keyPanelJ,keyPanelQ,keyPanelR,keyPanelS, keyPanelT,keyPanelU,keyPanelV,keyPanelW;

	@Nullable
	private BoxRemote remote;

	private final Handler handler = new Handler();

	public FreeboxRemoteFragment() {

	}

	public static FreeboxRemoteFragment newInstance(@Nullable BoxRemote remote) {
		FreeboxRemoteFragment fragment = new FreeboxRemoteFragment();
		final Bundle args = new Bundle();
		args.putParcelable("extra_box_remote", remote);
		fragment.setArguments(args);
		return fragment;
	}

	private void setKeyActivated(View view, boolean activated) {
		// Cancels any long-press vibration still pending from an earlier ACTION_DOWN, so releasing
		// or cancelling before the timeout stops it from firing.
		handler.removeCallbacksAndMessages(null);

		final int viewId = view.getId();

		// The five navigation keys share one background, so their pressed state is shown on
		// flipPanel rather than on the key itself.
		if (viewId == R.id.keypad_key_back || viewId == R.id.keypad_key_confirm || viewId == R.id.keypad_key_left || viewId == R.id.keypad_key_top || viewId == R.id.keypad_key_right) {
			flipPanel.setActivated(activated);
		} else {
			view.setActivated(activated);
		}
	}

	@SuppressWarnings("deprecation")
	private void vibrate(long duration) {
		final Vibrator vibrator = (Vibrator) mAppContext.getSystemService(Context.VIBRATOR_SERVICE);

		if (vibrator != null) {
			// VibrationEffect exists only from API 26; older devices use the deprecated
			// duration-only call, which is why deprecation warnings are suppressed.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				vibrator.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE));
			} else {
				vibrator.vibrate(duration);
			}
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// onTouch consumes every event except ACTION_CANCEL, so views given both listeners never
		// reach onClick. Their commands go through sendLongDataStart and sendLongDataStop instead.
		backKey.setOnTouchListener(this);
		confirmKey.setOnTouchListener(this);
		topKey.setOnTouchListener(this);
		leftKey.setOnTouchListener(this);
		rightKey.setOnTouchListener(this);
		
		panelR.setOnTouchListener(this);
		panelS.setOnTouchListener(this);
		panelV.setOnTouchListener(this);
		panelW.setOnTouchListener(this);
		keyPanelG.setOnTouchListener(this);
		keyPanelH.setOnTouchListener(this);
		keyPanelI.setOnTouchListener(this);
		keyPanelJ.setOnTouchListener(this);
		keyPanelQ.setOnTouchListener(this);
		keyPanelR.setOnTouchListener(this);
		keyPanelS.setOnTouchListener(this);
		keyPanelT.setOnTouchListener(this);
		keyPanelU.setOnTouchListener(this);
		keyPanelV.setOnTouchListener(this);

		// flipButton may be absent from the layout. onClick dereferences it only for its own id,
		// so that path is reached only when it exists.
		if (flipButton != null) {
			flipButton.setOnClickListener(this);
		}

		panelN.setOnClickListener(this);
		panelO.setOnClickListener(this);
		panelP.setOnClickListener(this);
		backKey.setOnClickListener(this);
		panelQ.setOnClickListener(this);
		panelR.setOnClickListener(this);

		leftKey.setOnClickListener(this);
		rightKey.setOnClickListener(this);

		topKey.setOnClickListener(this);
		panelT.setOnClickListener(this);
		confirmKey.setOnClickListener(this);
		panelS.setOnClickListener(this);
		panelU.setOnClickListener(this);
		panelV.setOnClickListener(this);
		panelW.setOnClickListener(this);
		panelX.setOnClickListener(this);
		panelY.setOnClickListener(this);
		panelZ.setOnClickListener(this);
		keyPanelA.setOnClickListener(this);
		keyPanelB.setOnClickListener(this);

		keyPanelG.setOnClickListener(this);
		keyPanelH.setOnClickListener(this);

		keyPanelI.setOnClickListener(this);
		keyPanelJ.setOnClickListener(this);

		keyPanelQ.setOnClickListener(this);
		keyPanelR.setOnClickListener(this);

		keyPanelS.setOnClickListener(this);
		keyPanelT.setOnClickListener(this);

		keyPanelU.setOnClickListener(this);
		keyPanelV.setOnClickListener(this);
		keyPanelW.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.keypad_key_flip_panel) {
			// Only children 0 and 1 are toggled, and the icon is swapped to match. Any other
			// displayed index is left unchanged.
			if (flipper.getDisplayedChild() == 0) {
				flipButton.setImageResource(R.drawable.selector_btn_remote_keyboard);
				flipper.setDisplayedChild(1);
			} else if (flipper.getDisplayedChild() == 1) {
				flipButton.setImageResource(R.drawable.selector_btn_remote_keypad);
				flipper.setDisplayedChild(0);
			}
		} else {
			final Object tag = view.getTag();
			// Views without a String tag send nothing, but the analytics event is still recorded.
			if (tag instanceof String && remote != null) {
				remote.sendDataOnBox(mAppContext, (String) tag);
			}

			Analytics.trackFormattedEvent(mAppContext, R.string.event_remote_control, "free");
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Requires arguments set by newInstance, otherwise this throws. remote stays null when
		// null was passed in.
		this.remote = getArguments().getParcelable("extra_box_remote");

		Analytics.trackFormattedScreen(requireActivity(), R.string.screen_remote, "free");
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_remote_keyboardpad, container, false);

		flipper = view.findViewById(R.id.keypad_viewflipper);

		flipPanel = view.findViewById(R.id.keypad_key_flip);

		flipButton = view.findViewById(R.id.keypad_key_flip_panel);
		backKey = view.findViewById(R.id.keypad_key_back);
		confirmKey = view.findViewById(R.id.keypad_key_confirm);
		leftKey = view.findViewById(R.id.keypad_key_left);
		topKey = view.findViewById(R.id.keypad_key_top);
		rightKey = view.findViewById(R.id.keypad_key_right);
		
		panelN = view.findViewById(R.id.keyboard_numeric_n);
		panelO = view.findViewById(R.id.keyboard_numeric_o);
		panelP = view.findViewById(R.id.keyboard_panel_op);
		panelQ = view.findViewById(R.id.keypad_key_2);
		panelS = view.findViewById(R.id.keyboard_num_s);
		panelT = view.findViewById(R.id.keyboard_num_t);
		panelU = view.findViewById(R.id.keyboard_num_u);
		panelR = view.findViewById(R.id.keyboard_num_r);
		panelV = view.findViewById(R.id.keyboard_num_v);
		panelW = view.findViewById(R.id.keyboard_num_w);
		panelX = view.findViewById(R.id.keyboard_num_x);
		panelY = view.findViewById(R.id.keyboard_num_y);
		panelZ = view.findViewById(R.id.keyboard_num_z);
		keyPanelA = view.findViewById(R.id.keyboard_panel_a);
		keyPanelB = view.findViewById(R.id.keyboard_panel_abc);

		keyPanelG = view.findViewById(R.id.keyboard_panel_g);
		keyPanelH = view.findViewById(R.id.keyboard_panel_gh);

		keyPanelI = view.findViewById(R.id.keyboard_panel_i);
		keyPanelJ = view.findViewById(R.id.keyboard_panel_ij);

		keyPanelQ = view.findViewById(R.id.keyboard_panel_q);
		keyPanelR = view.findViewById(R.id.keyboard_panel_qr);

		keyPanelS = view.findViewById(R.id.keyboard_panel_s);
		keyPanelT = view.findViewById(R.id.keyboard_panel_st);

		keyPanelU = view.findViewById(R.id.keyboard_panel_u);
		keyPanelV = view.findViewById(R.id.keyboard_panel_uv);
		keyPanelW = view.findViewById(R.id.keyboard_panel_w);

		flipPanel.setActivated(false);

		if (flipButton != null) {
			flipButton.setActivated(false);
		}

		panelR.setActivated(false);
		panelS.setActivated(false);
		panelV.setActivated(false);
		panelW.setActivated(false);
		keyPanelG.setActivated(false);
		keyPanelH.setActivated(false);
		keyPanelI.setActivated(false);
		keyPanelJ.setActivated(false);
		keyPanelQ.setActivated(false);
		keyPanelR.setActivated(false);
		keyPanelS.setActivated(false);
		keyPanelT.setActivated(false);
		keyPanelU.setActivated(false);
		keyPanelV.setActivated(false);

		return view;
	}

	@Override
	public boolean onLongClick(View view) {
		final Object tag = view.getTag();
		if (tag instanceof String && remote != null) {
			vibrate(100);
		}

		return false;
	}

	@Override
	public void onPause() {
		super.onPause();

		// The connection is dropped on every pause; onStart or onResume opens it again.
		if (remote != null && remote.getIsConnected()) {
			remote.disconnect();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (remote != null && !remote.getIsConnected()) {
			remote.connect();
		}
	}

	@Override
	public void onStart() {
		// Connects before super.onStart, so the link exists before the base class runs its start
		// logic.
		if (remote != null && !remote.getIsConnected()) {
			remote.connect();
		}

		super.onStart();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		final int action = event.getAction();
		// Cancel clears the pressed look, sends the stop command and returns false.
		if (action == MotionEvent.ACTION_CANCEL) {
			setKeyActivated(view, false);
			if (view.getTag() != null && remote != null) {
				remote.sendLongDataStop(mAppContext, (String) view.getTag());
			}
			return false;
		} else if (action == MotionEvent.ACTION_DOWN) {
			setKeyActivated(view, true);

			final Runnable longPressRunnable = new Runnable() {
				@Override
				public void run() {
					vibrate(50);
				}
			};
			
			// Any non-null tag is cast to String here, so a tag of another type throws, unlike
			// onClick which checks the type.
			if (view.getTag() != null && remote != null) {
				remote.sendLongDataStart(mAppContext, (String) view.getTag());
				// Vibrates only if the key is still held after the system long-press timeout;
				// setKeyActivated on release or cancel removes this callback.
				handler.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
			}
		} else if (action == MotionEvent.ACTION_UP) {
			setKeyActivated(view, false);
			// The click sound is played by hand because this listener consumes the event and the
			// view's own click handling never runs.
			view.playSoundEffect(SoundEffectConstants.CLICK);

			if (view.getTag() != null && remote != null) {
				remote.sendLongDataStop(mAppContext, (String) view.getTag());

				Analytics.trackFormattedEvent(mAppContext, R.string.event_remote_control, "free");
			}
		}
		return true;
	}
}
