package com.calrelix.bonfire.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.SparseArray;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.calrelix.bonfire.controls.ControlElement;
import com.calrelix.bonfire.controls.ControlLayout;
import com.calrelix.bonfire.controls.ElementKind;
import com.calrelix.bonfire.controls.PadInput;
import com.calrelix.bonfire.data.ButtonBadge;
import com.calrelix.bonfire.data.ControlStyle;
import com.calrelix.bonfire.data.Directional;
import com.calrelix.bonfire.data.SoulsGame;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * Controles de toque sobre o jogo: cada elemento do layout é um círculo com o seu rótulo (a área da
 * câmara, um retângulo). Cada dedo fica preso ao elemento onde tocou; o tipo do elemento decide o que
 * o listener recebe.
 */
public class TouchControlsView extends View {

    public interface Listener {
        void onStick(boolean right, float x, float y);
        void onPress(ControlElement e);
        void onRelease(ControlElement e);
        void onDpad(ControlElement e, Set<PadInput> inputs);
        void onLookTap(ControlElement e);
    }

    /** One finger: the element it holds and where it went down and last was. */
    private static final class Track {
        final ControlElement e;
        final float downX, downY;
        final long downTime;
        float lastX, lastY, knobX, knobY;
        boolean moved;
        Set<PadInput> dpad = Collections.emptySet();
        Track(ControlElement e, float x, float y, long t) { this.e = e; downX = lastX = x; downY = lastY = y; downTime = t; }
    }

    private static final long TAP_MS = 220;

    private SoulsGame game = SoulsGame.DS1;
    private ControlLayout layout;
    private Listener listener;
    private ControlStyle style = ControlStyle.SOULS;
    private ButtonBadge badge = ButtonBadge.XBOX;
    private Directional directional = Directional.STICK;
    private float globalOpacity = 1f, globalScale = 1f, cameraSensitivity = 1f;
    private boolean cameraDelta, haptics;

    private final SparseArray<Track> tracks = new SparseArray<>();
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    /** Delta camera mode: the right stick goes back to rest when the finger stops moving. */
    private final Runnable recenterLook = () -> { if (listener != null) listener.onStick(true, 0f, 0f); };

    public TouchControlsView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(2f * density);
        text.setTextAlign(Paint.Align.CENTER);
        text.setFakeBoldText(true);
    }

    public SoulsGame getGame() { return game; }
    public void setGame(SoulsGame game) { this.game = game; invalidate(); }
    public ControlLayout getLayout() { return layout; }
    public void setLayout(ControlLayout layout) { releaseAll(); this.layout = layout; invalidate(); }
    public void setListener(Listener listener) { this.listener = listener; }
    public void setStyle(ControlStyle style) { this.style = style; invalidate(); }
    public void setBadge(ButtonBadge badge) { this.badge = badge; invalidate(); }
    public void setDirectional(Directional directional) { releaseAll(); this.directional = directional; }
    public void setGlobalOpacity(float opacity) { globalOpacity = opacity; invalidate(); }
    public void setGlobalScale(float scale) { globalScale = scale; invalidate(); }
    public void setCameraDeltaMode(boolean delta) { cameraDelta = delta; }
    public void setCameraSensitivity(float sensitivity) { cameraSensitivity = sensitivity; }
    public void setHapticsEnabled(boolean enabled) { haptics = enabled; }

    /** Releases every held finger through the listener (buttons up, sticks centred, D-pads empty). */
    public void releaseAll() {
        for (int i = tracks.size() - 1; i >= 0; i--) end(tracks.valueAt(i), false);
        tracks.clear();
        invalidate();
    }

    private float radius(ControlElement e) { return e.getSizeDp() * density * globalScale / 2f; }

    private boolean isRight(ControlElement e) { return e.getKind() == ElementKind.LOOK || e.getId().startsWith("r"); }

    /** The left stick acts as a D-pad when the directional pref says so. */
    private boolean actsAsDpad(ControlElement e) {
        return e.getKind() == ElementKind.DPAD
                || (e.getKind() == ElementKind.STICK && !isRight(e) && directional == Directional.DPAD);
    }

    private ControlElement hit(float x, float y) {
        if (layout == null) return null;
        // Last drawn is on top, so it is tested first.
        for (int i = layout.getElements().size() - 1; i >= 0; i--) {
            ControlElement e = layout.getElements().get(i);
            if (!e.getVisible()) continue;
            float r = radius(e), dx = x - e.getX() * getWidth(), dy = y - e.getY() * getHeight();
            boolean inside = e.getKind() == ElementKind.LOOK
                    ? Math.abs(dx) <= r && Math.abs(dy) <= r
                    : dx * dx + dy * dy <= r * r;
            if (inside) return e;
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) return false;
        int idx = ev.getActionIndex();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                float x = ev.getX(idx), y = ev.getY(idx);
                ControlElement e = hit(x, y);
                if (e == null) return ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN;
                Track t = new Track(e, x, y, ev.getEventTime());
                tracks.put(ev.getPointerId(idx), t);
                if (haptics) performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                if (e.getKind() == ElementKind.BUTTON) {
                    if (listener != null) listener.onPress(e);
                } else if (e.getKind() != ElementKind.LOOK) {
                    move(t, x, y);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < ev.getPointerCount(); i++) {
                    Track t = tracks.get(ev.getPointerId(i));
                    if (t != null) move(t, ev.getX(i), ev.getY(i));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP: {
                Track t = tracks.get(ev.getPointerId(idx));
                tracks.remove(ev.getPointerId(idx));
                if (t != null) end(t, ev.getEventTime() - t.downTime <= TAP_MS);
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                releaseAll();
                break;
        }
        invalidate();
        return true;
    }

    private void move(Track t, float x, float y) {
        ControlElement e = t.e;
        float r = radius(e);
        if (Math.hypot(x - t.downX, y - t.downY) > 8f * density) t.moved = true;
        if (e.getKind() == ElementKind.BUTTON || listener == null) return;
        if (e.getKind() == ElementKind.LOOK) {
            float sx, sy;
            if (cameraDelta) {
                // Movement since the last event, as a stick deflection scaled by the sensitivity.
                sx = (x - t.lastX) / (12f * density) * cameraSensitivity;
                sy = (y - t.lastY) / (12f * density) * cameraSensitivity;
                removeCallbacks(recenterLook);
                postDelayed(recenterLook, 60);
            } else {
                sx = (x - t.downX) / r * cameraSensitivity;
                sy = (y - t.downY) / r * cameraSensitivity;
            }
            t.lastX = x; t.lastY = y;
            listener.onStick(true, clamp(sx), clamp(sy));
            return;
        }
        float dx = (x - e.getX() * getWidth()) / r, dy = (y - e.getY() * getHeight()) / r;
        float len = (float) Math.hypot(dx, dy);
        if (len > 1f) { dx /= len; dy /= len; }
        t.knobX = dx; t.knobY = dy;
        if (actsAsDpad(e)) {
            Set<PadInput> set = EnumSet.noneOf(PadInput.class);
            if (len >= 0.3f) {
                // Eight 45° sectors: a diagonal holds two directions.
                double a = Math.toDegrees(Math.atan2(dy, dx));
                if (a > -157.5 && a < -22.5) set.add(PadInput.UP);
                if (a > 22.5 && a < 157.5) set.add(PadInput.DOWN);
                if (a > 112.5 || a < -112.5) set.add(PadInput.LEFT);
                if (a > -67.5 && a < 67.5) set.add(PadInput.RIGHT);
            }
            if (!set.equals(t.dpad)) { t.dpad = set; listener.onDpad(e, set); }
        } else {
            listener.onStick(isRight(e), dx, dy);
        }
    }

    private void end(Track t, boolean quick) {
        if (listener == null) return;
        ControlElement e = t.e;
        if (e.getKind() == ElementKind.BUTTON) {
            listener.onRelease(e);
        } else if (e.getKind() == ElementKind.LOOK) {
            removeCallbacks(recenterLook);
            listener.onStick(true, 0f, 0f);
            if (quick && !t.moved) listener.onLookTap(e);
        } else if (actsAsDpad(e)) {
            listener.onDpad(e, Collections.emptySet());
        } else {
            listener.onStick(isRight(e), 0f, 0f);
        }
    }

    private static float clamp(float v) { return Math.max(-1f, Math.min(1f, v)); }

    private int accent() {
        switch (style) {
            case XBOX: return Color.rgb(96, 186, 70);
            case PLAYSTATION: return Color.rgb(80, 130, 220);
            case NINTENDO: return Color.rgb(228, 60, 50);
            case MINIMAL: return Color.rgb(230, 230, 230);
            default: return game == SoulsGame.DS2 ? Color.rgb(134, 148, 168) : Color.rgb(190, 140, 80);
        }
    }

    /** Key-cap glyph of a face button (A, B, X, Y) for the chosen badge set, or null. */
    private String glyph(ControlElement e) {
        if (badge == ButtonBadge.NONE || e.getInputs().size() != 1) return null;
        int i = e.getInputs().iterator().next().ordinal();
        if (i > 3) return null;
        switch (badge) {
            case PLAYSTATION: return new String[] { "✕", "○", "□", "△" }[i];
            case NINTENDO: return new String[] { "B", "A", "Y", "X" }[i];
            default: return new String[] { "A", "B", "X", "Y" }[i];
        }
    }

    @Override
    protected void onDraw(Canvas c) {
        if (layout == null) return;
        int accent = accent();
        for (ControlElement e : layout.getElements()) {
            if (!e.getVisible()) continue;
            boolean held = false;
            Track track = null;
            for (int i = 0; i < tracks.size(); i++) if (tracks.valueAt(i).e == e) { held = true; track = tracks.valueAt(i); }
            float cx = e.getX() * getWidth(), cy = e.getY() * getHeight(), r = radius(e);
            int alpha = (int) (255 * Math.max(0f, Math.min(1f, e.getOpacity() * globalOpacity)));
            fill.setColor(held ? accent : Color.rgb(14, 12, 10));
            fill.setAlpha(alpha * (held ? 110 : 140) / 255);
            ring.setColor(accent);
            ring.setAlpha(alpha);
            if (e.getKind() == ElementKind.LOOK) {
                c.drawRoundRect(cx - r, cy - r, cx + r, cy + r, 16f * density, 16f * density, fill);
                c.drawRoundRect(cx - r, cy - r, cx + r, cy + r, 16f * density, 16f * density, ring);
            } else {
                c.drawCircle(cx, cy, r, fill);
                c.drawCircle(cx, cy, r, ring);
            }
            if (e.getKind() == ElementKind.STICK || e.getKind() == ElementKind.DPAD) {
                float kx = track != null ? track.knobX : 0f, ky = track != null ? track.knobY : 0f;
                c.drawCircle(cx + kx * r * 0.6f, cy + ky * r * 0.6f, r * 0.35f, ring);
            }
            text.setColor(Color.rgb(236, 220, 192));
            text.setAlpha(alpha);
            text.setTextSize(Math.max(9f * density, Math.min(18f * density, r * 0.45f)));
            String g = style.getIconic() ? null : glyph(e);
            String label = g != null ? g : e.getLabel();
            c.drawText(label, cx, cy - (text.ascent() + text.descent()) / 2f, text);
        }
    }
}
