package com.calrelix.bonfire.game;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.system.ErrnoException;
import android.system.Os;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrelix.bonfire.data.AppLog;
import com.calrelix.bonfire.data.AppPaths;
import com.calrelix.bonfire.data.FrameGenMode;
import com.calrelix.bonfire.data.GameConfig;
import com.calrelix.bonfire.data.GameOrientation;
import com.calrelix.bonfire.data.IsoSource;
import com.calrelix.bonfire.data.LauncherPrefs;
import com.calrelix.bonfire.data.SoulsGame;
import com.calrelix.bonfire.drivers.DriverKind;
import com.calrelix.bonfire.drivers.DriverRepository;
import com.calrelix.bonfire.drivers.InstalledDriver;
import com.calrelix.bonfire.drivers.TurnipSupport;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.libsdl.app.SDLActivity;

/**
 * Actividade do jogo: a engine “game_&lt;id&gt;” corre dentro do SDLActivity.
 *
 * O Selecionar+Start abre o menu do overlay do jogo.
 */
public class GameActivity extends SDLActivity {

    private static final String TAG = "BonfireGame";

    private SoulsGame mGame = SoulsGame.DS1;
    private GameOverlay mOverlay;
    private AutoPilot mAutoPilot;
    private boolean mSelectHeld = false;
    private boolean mStartHeld = false;
    private boolean mComboConsumed = false;

    @Override
    public String[] getLibraries() {
        // Load order matters: SDL3 first, then the runtime and GPU backend, then the game library.
        // mGame must already hold the chosen game when this is read, so onCreate assigns it before
        // super.onCreate.
        return new String[] {
                "SDL3",
                "rexruntime",
                "rexgpu-xenos",
                "game_" + mGame.getId(),
        };
    }

    @Override
    public String getMainSharedObject() {
        String nativeLibDir = getApplicationInfo().nativeLibraryDir;
        return nativeLibDir + "/libgame_" + mGame.getId() + ".so";
    }

    @Override
    public String[] getArguments() {
        File dir = getExternalFilesDir(null);
        // Uses the same fallback as onCreate, so this config path lands in the same directory as
        // appDir.
        if (dir == null) dir = getFilesDir();
        File gameToml = new File(dir, mGame.getTomlName());
        return new String[] { "--config=" + gameToml.getAbsolutePath() };
    }

    @Override
    public void setOrientationBis(int w, int h, boolean resizable, String hint) {
        // Mantém a orientação escolhida pelo utilizador.
        runOnUiThread(() -> {
            LauncherPrefs prefs = new LauncherPrefs(GameActivity.this);
            applyOrientation(prefs.getGameOrientation());
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Everything from here to super.onCreate must run first, because the native libraries load
        // and read these variables during super.onCreate.
        String gameIdExtra = (getIntent() != null) ? getIntent().getStringExtra(SoulsGame.EXTRA) : null;
        AppPaths.INSTANCE.init(this);
        LauncherPrefs prefs = new LauncherPrefs(this);
        mGame = (gameIdExtra != null) ? SoulsGame.Companion.byId(gameIdExtra) : prefs.getSelectedGame();
        applyOrientation(prefs.getGameOrientation());

        File appDir = getExternalFilesDir(null);
        if (appDir == null) appDir = getFilesDir();
        appDir.mkdirs();

        // Grava o .toml do jogo selecionado.
        GameConfig.Companion.save(mGame, GameConfig.Companion.load(mGame));

        setEnv("REX_APP_DIR", appDir.getAbsolutePath());
        setEnv("REX_NATIVE_LIB_DIR", getApplicationInfo().nativeLibraryDir);
        setEnv("REX_ASYNC_SHADER_COMPILATION", "true");
        setEnv("SDL_POLL_SENTINEL", "0");
        setEnv("DBZ3_COLLECT_UNREGISTERED", "1");

        // Passa a ISO selecionada ao runtime por um file descriptor aberto.
        int isoFd = IsoSource.openFd(this, mGame.getId());
        // A negative fd means no ISO could be opened. In that case SOULS_ISO_FD is left as it was.
        if (isoFd >= 0) {
            setEnv("SOULS_ISO_FD", Integer.toString(isoFd));
            android.util.Log.i(TAG, "Montando ISO direta (fd=" + isoFd + ") para "
                    + mGame.getId());
        }

        // The order of these three calls matters. The driver install sets REX_VULKAN_DRIVER_NAME,
        // which the Turnip step checks. cvars.txt runs last and overwrites, so it can override any
        // value set above.
        installCustomVulkanDriver(appDir);
        applyTurnipAutoEnv(appDir);
        applyCvarOverrides(new File(appDir, "cvars.txt"));

        // Runs after cvars.txt on purpose. A cvar line "log_file=..." becomes REX_LOG_FILE, and
        // this call then keeps that value.
        prepareLogFile(appDir);
        AppLog.INSTANCE.i("game", "Iniciando " + mGame.getDisplayName()
                + " (" + mGame.getLibName() + ".so)");

        super.onCreate(savedInstanceState);
        enterImmersive();

        // Volume escolhido no menu in-game.
        NativeGameState.INSTANCE.setVolume(GameConfig.Companion.load(mGame).getVolume());

        // Primeira leitura da taxa de refresco; onResume repete com atraso.
        reportDisplayRefreshRate();

        // The overlay exists only if SDL built its layout. Every input hook below does nothing
        // while mOverlay is null.
        if (mLayout != null) {
            mOverlay = new GameOverlay(this, mGame);
            mOverlay.attachTo(mLayout);
        }
        mAutoPilot = new AutoPilot(this, mOverlay);
        mAutoPilot.register();

        // Ajusta o modo de ecrã ao frame gen escolhido.
        applyPreferredRefreshRate(GameConfig.Companion.load(mGame));
    }

    @Override
    public void onDestroy() {
        if (mOverlay != null) mOverlay.onDestroy();
        if (mAutoPilot != null) mAutoPilot.unregister();
        super.onDestroy();
        // Termina o processo para não deixar estado nativo residual.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mOverlay != null) mOverlay.onResume();
        // O modo de ecrã ativo pode mudar depois da janela surgir; relê a taxa de refresco
        // agora e a intervalos.
        reportDisplayRefreshRate();
        // Rereads the refresh rate at 1.5 s and 4 s, after the mode may have settled.
        getWindow().getDecorView().postDelayed(() -> reportDisplayRefreshRate(), 1500);
        getWindow().getDecorView().postDelayed(() -> reportDisplayRefreshRate(), 4000);
        // Stays paused while the side menu that paused it is still open.
        NativeGameState.INSTANCE.setPaused(mOverlay != null && mOverlay.isMenuOpen()
                && new LauncherPrefs(this).getPauseOnMenus());
    }

    /** Mede a taxa de refresco do modo de ecrã ativo e passa-a à HUD (FPS real). Não muda o modo. */
    private void reportDisplayRefreshRate() {
        try {
            Display disp = getDisplay();
            if (disp == null) return;
            float hz = disp.getRefreshRate();
            // Drops readings outside 1–1000 Hz, such as 0, so the HUD keeps its last good value.
            if (hz > 1f && hz < 1000f) {
                NativeGameState.INSTANCE.setDisplayRefreshRate(hz);
                android.util.Log.i(TAG, "Display refresh rate: " + hz + " Hz");
            }
        } catch (Throwable t) {
            // ignora — a medição da HUD é opcional.
        }
    }

    /**
     * Com o frame gen ligado, troca o ecrã para o modo da mesma resolução cuja taxa de
     * refresco fica mais perto da taxa alvo (sem ficar abaixo dela) via preferredDisplayModeId,
     * e passa essa taxa à HUD.
     */
    private void applyPreferredRefreshRate(GameConfig config) {
        try {
            FrameGenMode mode = config.getFrameGen();
            if (mode == FrameGenMode.OFF) {
                // Sem frame gen, solta um modo de ecrã travado antes e relê a taxa para a HUD
                // depois de o modo assentar (a troca não é imediata).
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                if (lp.preferredDisplayModeId != 0) {
                    lp.preferredDisplayModeId = 0;
                    getWindow().setAttributes(lp);
                    getWindow().getDecorView().postDelayed(() -> reportDisplayRefreshRate(), 1500);
                }
                return;
            }
            Display disp = getDisplay();
            if (disp == null) return;
            // Taxa alvo: 120 Hz para o DS2 a 60 FPS, senão 60 Hz.
            int frameRate = config.getFrameRate();
            // Example: DS2 with frameRate 60 targets 120 Hz. DS1, or DS2 at 30, targets 60 Hz.
            int target = (mGame == SoulsGame.DS2 && frameRate == 60) ? 120 : 60;

            Display.Mode cur = disp.getMode();
            Display.Mode best = null;
            float bestDiff = Float.MAX_VALUE;
            // Only modes with the current physical resolution count, so the switch never changes
            // resolution. A mode may be up to 1 Hz under the target. With modes 59.94, 90 and 120
            // and a 60 Hz target, 59.94 wins with a difference of 0.06.
            for (Display.Mode m : disp.getSupportedModes()) {
                if (m.getPhysicalWidth() != cur.getPhysicalWidth()
                        || m.getPhysicalHeight() != cur.getPhysicalHeight()) continue;
                float hz = m.getRefreshRate();
                if (hz < target - 1f) continue;          // abaixo da alvo: inviável.
                float diff = Math.abs(hz - target);
                if (diff < bestDiff) { bestDiff = diff; best = m; }
            }
            if (best == null) return;                     // painel sem modo à altura: fica no atual.
            // The window attribute is written only when the mode actually changes. The HUD is
            // updated either way.
            if (best.getModeId() != cur.getModeId()) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.preferredDisplayModeId = best.getModeId();
                getWindow().setAttributes(lp);
                android.util.Log.i(TAG, "ZeroFG: locked display mode to "
                        + best.getRefreshRate() + " Hz (want " + target + " Hz)");
            }
            NativeGameState.INSTANCE.setDisplayRefreshRate(best.getRefreshRate());
        } catch (Throwable t) {
            // ignora — só afina o modo do painel.
        }
    }

    /**
     * Intercepta os KeyEvents do controlador antes de chegarem ao SDL.
     * Se o menu estiver aberto, eles vão para o menu (não chegam ao jogo).
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mOverlay != null) {
            // Select + Start juntos abrem o menu.
            int code = event.getKeyCode();
            int action = event.getAction();
            // An ACTION_DOWN repeat keeps the held flag true. Releasing either button re-arms the
            // combo, so holding both toggles the menu once, and re-pressing one toggles it again.
            if (code == KeyEvent.KEYCODE_BUTTON_SELECT) {
                mSelectHeld = (action == KeyEvent.ACTION_DOWN);
                if (!mSelectHeld) mComboConsumed = false;
            } else if (code == KeyEvent.KEYCODE_BUTTON_START) {
                mStartHeld = (action == KeyEvent.ACTION_DOWN);
                if (!mStartHeld) mComboConsumed = false;
            }
            // Only the key event that completes the chord is swallowed. The earlier press of the
            // other button already went to the game, so the game gets its release here; its own
            // release comes while the menu is open and is swallowed.
            if (mSelectHeld && mStartHeld && !mComboConsumed) {
                mComboConsumed = true;
                int first = (code == KeyEvent.KEYCODE_BUTTON_SELECT)
                        ? KeyEvent.KEYCODE_BUTTON_START : KeyEvent.KEYCODE_BUTTON_SELECT;
                super.dispatchKeyEvent(new KeyEvent(event.getDownTime(), event.getEventTime(),
                        KeyEvent.ACTION_UP, first, 0, 0, event.getDeviceId(), 0, 0, event.getSource()));
                mOverlay.toggleMenu(true);
                return true;
            }

            // Botão BACK físico/gesto de voltar do Android.
            if (code == KeyEvent.KEYCODE_BACK) {
                if (action == KeyEvent.ACTION_UP) mOverlay.onBackPressed();
                return true;
            }

            // While the menu is open, gamepad, joystick and D-pad keys are swallowed even when the
            // menu ignores them. Keys from other sources, such as a keyboard, still reach the
            // game.
            if (mOverlay.isMenuOpen()) {
                if (mOverlay.handleGamepadKey(event)) return true;
                int src = event.getSource();
                if ((src & android.view.InputDevice.SOURCE_GAMEPAD)
                        == android.view.InputDevice.SOURCE_GAMEPAD
                        || (src & android.view.InputDevice.SOURCE_JOYSTICK)
                        == android.view.InputDevice.SOURCE_JOYSTICK
                        || (src & android.view.InputDevice.SOURCE_DPAD)
                        == android.view.InputDevice.SOURCE_DPAD) {
                    return true;
                }
            }

            // Anti-idle: qualquer input físico.
            mOverlay.onPhysicalInput(event.getDevice());
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        if (mOverlay != null) {
            // Sticks analógicos navegam no menu quando aberto.
            if (mOverlay.isMenuOpen() && mOverlay.handleGamepadMotion(event)) {
                return true;
            }
            // Anti-idle: physical input generic (analog stick, trigger, etc.).
            mOverlay.onPhysicalInput(event.getDevice());
        }
        return super.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // O overlay vê o toque antes de ele seguir para o SDL.
        if (mOverlay != null) mOverlay.onScreenTouch(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onPause() {
        // Pauses before super.onPause. onResume unpauses only after super.onResume.
        if (mOverlay != null) mOverlay.onPause();
        // Pausa o jogo enquanto a actividade está em segundo plano.
        NativeGameState.INSTANCE.setPaused(true);
        super.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) enterImmersive();
    }

    /** Reaplica o modo de ecrã à configuração alterada no menu, na thread de UI. */
    public void onLiveConfigRefreshRateChanged(GameConfig config) {
        // Safe to call from any thread, because the work is posted to the UI thread.
        runOnUiThread(() -> applyPreferredRefreshRate(config));
    }

    /** Aplica a orientação escolhida no launcher: retrato, paisagem por sensor ou paisagem fixa. */
    private void applyOrientation(GameOrientation orientation) {
        int desired;
        if (orientation == GameOrientation.PORTRAIT) {
            desired = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (orientation == GameOrientation.AUTO) {
            desired = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        } else {
            desired = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        // Skips the request when this orientation is already set.
        if (getRequestedOrientation() != desired) {
            setRequestedOrientation(desired);
        }
    }

    /**
     * Copia as bibliotecas do driver Vulkan alternativo para o dir privado do app e exporta
     * o caminho e o nome no ambiente antes de o SDL arrancar. Se o driver for incompatível,
     * grava o motivo em {@code driver/.failed} e usa o driver do sistema.
     */
    private void installCustomVulkanDriver(File appDir) {
        // Cleared first, so every early return below leaves the system driver in use. TU_DEBUG and
        // FD_DEV_FEATURES can then only come from the Turnip step or cvars.txt.
        unsetEnv("REX_VULKAN_DRIVER_DIR");
        unsetEnv("REX_VULKAN_DRIVER_NAME");
        unsetEnv("TU_DEBUG");
        unsetEnv("FD_DEV_FEATURES");

        // Libraries are read from appDir/driver and copied into the internal files dir, which is
        // what gets exported.
        File privateDriverDir = new File(getFilesDir(), "driver");
        File src = new File(appDir, "driver");
        File failFile = new File(src, ".failed");
        // The stale marker is removed, so .failed only ever describes this launch.
        if (failFile.isFile()) failFile.delete();

        DriverRepository repo = DriverRepository.INSTANCE;
        InstalledDriver active = repo.activeDriverInfo();

        // Dotfiles such as .failed are skipped, and only .so files count.
        File[] libs = src.listFiles((d, n) -> !n.startsWith(".") && n.endsWith(".so"));
        // With no libraries or no active driver, any earlier copy is removed and the system driver
        // is used.
        if (libs == null || libs.length == 0 || active == null) {
            deleteRecursively(privateDriverDir);
            return;
        }

        String issue = repo.validateCompatibility(active);
        if (issue != null) {
            android.util.Log.e(TAG,
                    "Driver alternativo incompativel: " + issue + " -> usando driver do sistema");
            try {
                java.nio.file.Files.write(failFile.toPath(),
                        issue.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            } catch (IOException ignored) {
            }
            deleteRecursively(privateDriverDir);
            return;
        }

        File entry = active.getLibrary();

        try {
            // Cleared before copying, so libraries removed from the source do not linger.
            deleteRecursively(privateDriverDir);
            privateDriverDir.mkdirs();
            for (File lib : libs) {
                File dst = new File(privateDriverDir, lib.getName());
                java.nio.file.Files.copy(
                        lib.toPath(), dst.toPath(),
                        java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                // Read and execute bits are set for everyone (ownerOnly false).
                dst.setReadable(true, false);
                dst.setExecutable(true, false);
            }
            // The directory path ends in "/", and the name is the active driver's library file.
            setEnv("REX_VULKAN_DRIVER_DIR", privateDriverDir.getAbsolutePath() + "/");
            setEnv("REX_VULKAN_DRIVER_NAME", entry.getName());
            android.util.Log.i(TAG,
                    "Driver Vulkan alternativo: " + entry.getName()
                            + " (" + active.getKind() + ")");
        } catch (IOException e) {
            android.util.Log.e(TAG, "Erro ao preparar driver alternativo", e);
            deleteRecursively(privateDriverDir);
        }
    }

    /**
     * Com um driver alternativo Turnip ativo, exporta as variáveis de ambiente automáticas
     * que o {@link TurnipSupport} escolhe para a GPU detetada.
     */
    private void applyTurnipAutoEnv(File appDir) {
        // REX_VULKAN_DRIVER_NAME is set only when installCustomVulkanDriver finished. Its absence
        // means the system driver is in use.
        String wrapper = Os.getenv("REX_VULKAN_DRIVER_NAME");
        if (wrapper == null) return;
        File srcDir = new File(appDir, "driver");
        File[] libs = srcDir.listFiles((d, n) -> !n.startsWith(".") && n.endsWith(".so"));
        if (libs == null || libs.length == 0) return;
        DriverRepository repo = DriverRepository.INSTANCE;
        if (repo.activeDriverKind() != DriverKind.TURNIP) {
            return;
        }
        TurnipSupport.Gpu turnipGpu = TurnipSupport.detect();
        java.util.Map<String, String> envs = new java.util.HashMap<>();
        TurnipSupport.applyAutoEnv(turnipGpu, envs);
        for (java.util.Map.Entry<String, String> e : envs.entrySet()) {
            setEnv(e.getKey(), e.getValue());
            android.util.Log.i(TAG, "Turnip auto: " + e.getKey() + "=" + e.getValue());
        }
    }

    /** Lê linhas {@code KEY=value} de {@code cvars.txt} e exporta como env vars.
     * Keys com o prefixo {@code env:} vão com o nome que segue; outras viram {@code REX_<KEY_UPPER>}. */
    private static void applyCvarOverrides(File txt) {
        // Example: `shader_cache = "on"` exports REX_SHADER_CACHE=on. `env:TU_DEBUG=x` exports
        // TU_DEBUG=x.
        if (!txt.isFile()) return;
        try (BufferedReader r = new BufferedReader(new FileReader(txt))) {
            String line;
            while ((line = r.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                int eq = line.indexOf('=');
                // Lines with no '=' or an empty key are skipped. Only the first '=' splits, so a
                // value may contain '='.
                if (eq <= 0) continue;
                String key = line.substring(0, eq).trim();
                String val = line.substring(eq + 1).trim();
                // Strips one pair of surrounding double quotes. A lone `"` is kept.
                if (val.length() >= 2 && val.startsWith("\"") && val.endsWith("\"")) {
                    val = val.substring(1, val.length() - 1);
                }
                if (key.startsWith("env:")) {
                    setEnv(key.substring(4).trim(), val);
                } else {
                    setEnv("REX_" + key.toUpperCase(java.util.Locale.ROOT), val);
                }
            }
        } catch (IOException e) {
            android.util.Log.e(TAG, "Falha a ler cvars.txt", e);
        }
    }

    // Os.setenv / Os.unsetenv lançam ErrnoException; os helpers evitam
    // sujar cada call site com try/catch.
    private static void setEnv(String key, String value) {
        try {
            // Overwrite is true, so a later line for the same key replaces the earlier one.
            Os.setenv(key, value, true);
        } catch (ErrnoException e) {
            android.util.Log.e(TAG, "Falha setenv " + key, e);
        }
    }

    private static void unsetEnv(String key) {
        try {
            Os.unsetenv(key);
        } catch (ErrnoException ignored) {
        }
    }

    private static void deleteRecursively(File file) {
        // A missing path gives a null list and a failed delete, so this is a no-op.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteRecursively(child);
        }
        //noinspection ResultOfMethodCallIgnored
        file.delete();
    }

    private void enterImmersive() {
        Window window = getWindow();
        // Re-run whenever focus returns and after the text dialog closes, since those can bring
        // the bars back.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES: app desenha também na área do recorte.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(lp);
        window.setDecorFitsSystemWindows(false);
        WindowInsetsController controller = window.getInsetsController();
        if (controller != null) {
            controller.hide(WindowInsets.Type.systemBars());
            controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        }
    }

    /**
     * Abre um diálogo leve para a engine pedir texto (p.ex., o nome do personagem).
     *
     * <p>Bloqueia a thread chamadora até o usuário confirmar/cancelar, devolvendo o texto
     * digitado ou {@code null} se cancelou.
     */
    public String showKeyboardDialog(final String title, final String content,
                                     final String oldText, final int inputLimit) {
        // Blocks the caller until the UI thread counts down. It must not be called on the UI
        // thread. runOnUiThread would run the body inline, and the await would then block the
        // thread that has to handle the buttons.
        final java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        final java.util.concurrent.atomic.AtomicReference<String> result =
                new java.util.concurrent.atomic.AtomicReference<>(null);
        runOnUiThread(() -> {
            // With no usable layout, it returns null at once.
            if (isFinishing() || isDestroyed() || mLayout == null) {
                done.countDown();
                return;
            }

            final float d = getResources().getDisplayMetrics().density;
            final FrameLayout scrim = new FrameLayout(this);
            scrim.setBackgroundColor(Color.argb(175, 4, 3, 2));
            scrim.setClickable(true);   // engole toques fora do painel (não vazam pro jogo)
            scrim.setFocusable(true);

            final LinearLayout card = new LinearLayout(this);
            card.setOrientation(LinearLayout.VERTICAL);
            final int pad = (int) (18 * d);
            card.setPadding(pad, (int) (14 * d), pad, (int) (14 * d));
            final GradientDrawable cardBg = new GradientDrawable();
            cardBg.setColor(Color.rgb(18, 14, 12));
            cardBg.setCornerRadius(10 * d);
            cardBg.setStroke((int) (1.5f * d), Color.rgb(162, 120, 74));
            card.setBackground(cardBg);

            final String headline;
            if (content != null && !content.isEmpty()) {
                headline = content;
            } else if (title != null && !title.isEmpty()) {
                headline = title;
            } else {
                headline = mGame.getDisplayName();
            }
            final TextView label = new TextView(this);
            label.setText(headline);
            label.setTextColor(Color.rgb(236, 220, 192));
            label.setTextSize(15f);
            label.setTypeface(Typeface.SERIF, Typeface.BOLD);
            label.setPadding(0, 0, 0, (int) (10 * d));
            card.addView(label);

            final EditText input = new EditText(this);
            input.setSingleLine(true);
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            input.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            input.setTextColor(Color.rgb(244, 232, 208));
            input.setHintTextColor(Color.rgb(138, 124, 106));
            final GradientDrawable fieldBg = new GradientDrawable();
            fieldBg.setColor(Color.rgb(10, 8, 7));
            fieldBg.setCornerRadius(6 * d);
            fieldBg.setStroke((int) (1f * d), Color.rgb(112, 86, 58));
            input.setBackground(fieldBg);
            final int fp = (int) (12 * d);
            input.setPadding(fp, (int) (9 * d), fp, (int) (9 * d));
            // An inputLimit of 0 or less means no length cap.
            if (inputLimit > 0) input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(inputLimit)});
            // Null or empty oldText starts with an empty field, and the caret is placed at the
            // end.
            final String prefill = (oldText != null && !oldText.isEmpty()) ? oldText : "";
            input.setText(prefill);
            input.setSelection(prefill.length());
            input.setHint("Nome");
            card.addView(input);

            // Only the first of Cancel, Confirm or Enter sets the result and dismisses. Later ones
            // do nothing, so the scrim is not removed twice.
            final AtomicBoolean resolved = new AtomicBoolean(false);
            final Runnable dismiss = () -> {
                final InputMethodManager imm =
                        (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                mLayout.removeView(scrim);
                enterImmersive();
                done.countDown();
            };

            final LinearLayout actions = new LinearLayout(this);
            actions.setOrientation(LinearLayout.HORIZONTAL);
            actions.setGravity(Gravity.END);
            actions.setPadding(0, fp, 0, 0);

            final Button cancel = new Button(this);
            cancel.setText("Cancelar");
            cancel.setTextColor(Color.rgb(196, 178, 152));
            cancel.setBackgroundColor(Color.TRANSPARENT);
            cancel.setOnClickListener(v -> {
                if (resolved.compareAndSet(false, true)) {
                    result.set(null);
                    dismiss.run();
                }
            });
            final Button ok = new Button(this);
            ok.setText("Confirmar");
            ok.setTextColor(Color.rgb(255, 232, 190));
            final GradientDrawable okBg = new GradientDrawable();
            okBg.setColor(Color.rgb(142, 62, 22));
            okBg.setCornerRadius(6 * d);
            ok.setBackground(okBg);
            ok.setPadding((int) (16 * d), (int) (6 * d), (int) (16 * d), (int) (6 * d));
            ok.setOnClickListener(v -> {
                if (resolved.compareAndSet(false, true)) {
                    result.set(input.getText().toString());
                    dismiss.run();
                }
            });
            actions.addView(cancel);
            actions.addView(ok);
            card.addView(actions);

            final FrameLayout.LayoutParams cardLp = new FrameLayout.LayoutParams(
                    (int) (360 * d), FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            cardLp.topMargin = (int) (26 * d);
            scrim.addView(card, cardLp);

            final TextView.OnEditorActionListener submit = (v, actionId, event) -> {
                final boolean isSubmit = actionId == EditorInfo.IME_ACTION_DONE;
                // Enter counts on ACTION_UP only. Its DOWN returns false.
                final boolean isEnter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_UP;
                if (isSubmit || isEnter) {
                    if (resolved.compareAndSet(false, true)) {
                        result.set(input.getText().toString());
                        dismiss.run();
                    }
                    return true;
                }
                return false;
            };
            input.setOnEditorActionListener(submit);

            // The scrim covers the whole layout.
            mLayout.addView(scrim, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            scrim.bringToFront();
            input.setFocusableInTouchMode(true);
            input.requestFocus();
            // The soft keyboard is shown 80 ms after requesting focus.
            input.postDelayed(() -> {
                final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
            }, 80);
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return result.get();
    }

    /**
     * Prepara {@code logs/<game_id>_last.log} dentro do dir do app, apagando o log anterior,
     * e aponta {@code REX_LOG_FILE} para ele se ainda não estiver definido.
     */
    private void prepareLogFile(File appDir) {
        File logsDir = new File(appDir, "logs");
        logsDir.mkdirs();
        File out = new File(logsDir, mGame.getId() + "_last.log");
        // The previous log for this game is deleted on every launch, even when REX_LOG_FILE points
        // elsewhere.
        out.delete();

        if (Os.getenv("REX_LOG_FILE") == null) {
            setEnv("REX_LOG_FILE", out.getAbsolutePath());
        }
    }
}
