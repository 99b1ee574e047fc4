package it.beppi.knoblibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Knob control library, which no registry here serves: a rotary control with a
 * number of states set by the layout, drawn as a disc with a marker at its state's angle. A tap
 * turns it to the next state, wrapping to 0 after the last, and tells the listener.
 */
public class Knob extends View {

	public interface OnStateChanged {
		void onState(int state);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int numberOfStates;
	private int state;
	private OnStateChanged onStateChanged;

	public Knob(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Knob);
		numberOfStates = Math.max(1, a.getInt(R.styleable.Knob_numberOfStates, 2));
		a.recycle();
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				setState((state + 1) % numberOfStates);
				if (onStateChanged != null) {
					onStateChanged.onState(state);
				}
			}
		});
	}

	public void setOnStateChanged(OnStateChanged onStateChanged) {
		this.onStateChanged = onStateChanged;
	}

	public void setState(int state) {
		this.state = state;
		invalidate();
	}

	public void setState(int state, boolean animate) {
		setState(state);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
		paint.setColor(Color.rgb(0x3A, 0x44, 0x50));
		canvas.drawCircle(cx, cy, r, paint);
		// The states spread over 270 degrees, from lower left (state 0) to lower right.
		double angle = Math.toRadians(-135 + 270.0 * state / Math.max(1, numberOfStates - 1));
		paint.setColor(Color.rgb(0x45, 0xD8, 0xD2));
		paint.setStrokeWidth(r / 5);
		canvas.drawLine(cx, cy, cx + (float) Math.sin(angle) * r * 0.8f, cy - (float) Math.cos(angle) * r * 0.8f, paint);
	}
}
