/*
 * Runs a custom on-screen keyboard for one EditText. It keeps the system input method from
 * appearing, slides a SafeKeyBoardView found in the activity in and out on touch, focus, the done
 * button and outside touches, and turns key presses into edits of the text. Touch and focus
 * listeners schedule showRunnable on mainHandler. show and hide start translate animations whose
 * listeners set the showing and hiding flags and post follow-up runnables on their own handlers.
 * The public flags record which of the letter, symbol and punctuation layouts is up and the letter
 * case.
 */
package com.alrebex.sdk.hdkeyboard;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.Keyboard.Key;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.alrebex.hdproject.r.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * 显示自定义键盘，隐藏系统键盘
 */
@SuppressWarnings("ALL")
public class KeyboardController {

  /**
   * Callbacks for keyboard focus events.
   */
  public interface KeyboardStateListener {

    /**
     * Focus was gained.
     */
    void onFocusGained();

    /**
     * Focus was lost.
     */
    void onFocusLost();
  }

  /**
   * 动画持续时间
   */
  private static final long ANIM_DURATION_MS = 300;

  /**
   * 触摸延时显示键盘
   */
  private static final long TOUCH_DELAY_MS = 200;

  /**
   * 获取焦点延时显示键盘
   */
  private static final long FOCUS_DELAY_MS = 300;

  /**
   * 无效触发时间
   */
  private static final long IDLE_DELAY_MS = 100;

  /**
   * Overwritten by suppressSoftInput with the EditText that raised the touch or focus event; key
   * presses edit whatever this field holds at that moment.
   */
  private EditText editText;

  /**
   * 符号键盘
   */
  public boolean symbolsActive = false;
  /**
   * 标点键盘
   */
  public boolean punctuationActive = false;
  /**
   * 大小写切换
   */
  public boolean shiftActive = false;

  /**
   * Null when the two-argument constructor is used, so every call through it is null-checked.
   */
  private KeyboardStateListener callback;

  private KeyboardView keyboardView;
  /**
   * Outer container whose visibility is the keyboard's on-screen state; keyboardView is the key
   * grid inside it.
   */
  private SafeKeyBoardView keyboardContainer;

  private Keyboard qwertyKeyboard;
  private Keyboard symbolsKeyboard;
  private Keyboard punctuationKeyboard;

  private Activity activity;
  /**
   * Elapsed-realtime timestamp of the last focus change; every isRapidRefocus call overwrites it.
   */
  private long lastFocusTime;

  private TranslateAnimation showAnimation;
  private TranslateAnimation hideAnimation;

  /**
   * 展示，隐藏键盘动画
   */
  private boolean showing = false;
  /**
   * Set when the hide animation starts and cleared by hideRunnable or the animation end; the focus
   * listener checks it before starting another hide.
   */
  private boolean hiding = false;

  /**
   * All three handlers use the main looper, but removeCallbacks only drops posts made through the
   * same handler, so each runnable is always posted and removed through one handler.
   */
  private Handler mainHandler = new Handler(Looper.getMainLooper());
  private Handler hideHandler = new Handler(Looper.getMainLooper());
  private Handler showHandler = new Handler(Looper.getMainLooper());

  /**
   * 隐藏键盘
   */
  private final Runnable hideRunnable = new Runnable() {
    @Override
    public void run() {
      // Clears hiding and puts the container in GONE; the check skips the call when it is already
      // GONE.
      hiding = false;
      if (keyboardContainer.getVisibility() != View.GONE) {
        keyboardContainer.setVisibility(View.GONE);
      }
    }
  };

  /**
   * 隐藏键盘
   */
  private final Runnable autoHideRunnable = new Runnable() {
    @Override
    public void run() {
      // Runs ANIM_DURATION_MS after the show animation starts; if the EditText lost focus while
      // the keyboard slid in, the keyboard is hidden again.
      showing = false;
      // 失去焦点，隐藏键盘
      if (!editText.isFocused()) {
        hide();
      }
    }
  };

  /**
   * 显示键盘
   */
  private final Runnable showRunnable = new Runnable() {
    @Override
    public void run() {
      show();
    }
  };

  /**
   * 监听触摸
   */
  private View.OnTouchListener touchListener = new View.OnTouchListener() {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
      switch (event.getAction()) {
        // Only a finger lift acts; other touch events pass through untouched.
        case MotionEvent.ACTION_UP:
          suppressSoftInput((EditText) v);
          if (!isKeyboardVisible() && !showing) {
            // Dropping any pending show first leaves a single show, TOUCH_DELAY_MS after the last
            // tap.
            mainHandler.removeCallbacks(showRunnable);
            mainHandler.postDelayed(showRunnable, TOUCH_DELAY_MS);
          }
          break;
      }
      // False lets the EditText still handle the touch itself, for example placing the cursor.
      return false;
    }
  };

  /**
   * 配置焦点监听
   */
  private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
      // Computed once per event because the call also records the time; its value picks between
      // the guarded and the unconditional branches below.
      boolean rapidRefocus = isRapidRefocus();

      if ((view instanceof EditText)) {
        if (!hasFocus) {
          // 隐藏键盘
          if (rapidRefocus) {
            // When isRapidRefocus returned true, a hide starts only if the keyboard is visible and
            // no hide is in progress; otherwise hide runs unconditionally.
            if (isKeyboardVisible() && !hiding) {
              hide();
            }
          } else {
            hide();
          }

          if (callback != null) {
            callback.onFocusLost();
          }
        } else {
          suppressSoftInput((EditText) view);
          // When true, the show waits TOUCH_DELAY_MS and is skipped if the keyboard is visible or
          // sliding in; otherwise any pending show is replaced by one after FOCUS_DELAY_MS.
          if (rapidRefocus) {
            if (!isKeyboardVisible() && !showing) {
              mainHandler.removeCallbacks(showRunnable);
              mainHandler.postDelayed(showRunnable, TOUCH_DELAY_MS);
            }
          } else {
            mainHandler.removeCallbacks(showRunnable);
            mainHandler.postDelayed(showRunnable, FOCUS_DELAY_MS);
          }

          if (callback != null) {
            callback.onFocusGained();
          }
        }
      }
    }
  };

  private View.OnClickListener doneClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if (isShowing()) {
        hide();
      }
    }
  };

  private View.OnTouchListener outsideTouchListener = new View.OnTouchListener() {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
      // 触摸编辑框以外的区域时隐藏键盘
      if (v != editText) {
        if (isShowing()) {
          hide();
        }
      }
      return false;
    }
  };


  /**
   * The activity must already contain a SafeKeyBoardView under R.id.keyboard_view, or
   * the cast in initKeyboards fails. bindListeners must run after initKeyboards because it uses
   * the views found there.
   */
  public KeyboardController(Activity act, EditText editText) {
    this.editText = editText;
    this.activity = act;
    initKeyboards();
    initAnimations();
    bindListeners();
  }

  /**
   * Same setup as the other constructor, plus a listener told of each focus gain and loss.
   */
  public KeyboardController(Activity act, EditText editText,
                            KeyboardStateListener callback) {
    this.editText = editText;
    this.activity = act;
    this.callback = callback;

    initKeyboards();
    initAnimations();
    bindListeners();
  }

  private KeyboardView.OnKeyboardActionListener keyActionListener = new KeyboardView.OnKeyboardActionListener() {

    @Override
    public void swipeUp() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
      Editable editable = editText.getText();
      // Edits happen at the selection start only; a selected range is neither replaced nor
      // removed.
      int start = editText.getSelectionStart();
      // Besides the Keyboard constants, code -3 hides the keyboard and code -4 toggles the
      // punctuation layout.
      if (primaryCode == -3) {
        hide();
      } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
        // 回退键
        if (!TextUtils.isEmpty(editable) && start > 0) {
          // Removes the one character before the cursor, e.g. start 3 deletes the range 2 to 3;
          // nothing happens at position 0 or on empty text.
          editable.delete(start - 1, start);
        }
      } else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
        // shift键大小写切换键
        // 大小写
        toggleShift();
        // 返回字母键盘
        keyboardView.setKeyboard(qwertyKeyboard);
      } else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE) {
        // 符号与字母键切换
        if (symbolsActive) {
          // Leaving the symbol layout also clears punctuationActive, so the next -4 press opens
          // punctuation instead of closing it.
          symbolsActive = false;
          punctuationActive = false;

          keyboardView.setKeyboard(qwertyKeyboard);
        } else {
          symbolsActive = true;
          keyboardView.setKeyboard(symbolsKeyboard);
        }
      } else if (primaryCode == -4) {
        // 字母标点切换
        if (punctuationActive) {
          punctuationActive = false;
          keyboardView.setKeyboard(qwertyKeyboard);
        } else {
          punctuationActive = true;
          keyboardView.setKeyboard(punctuationKeyboard);
        }
      } else {
        // Any other code is inserted as a single char, e.g. 97 inserts a; toggleShift and the
        // shuffles rewrite codes[0], so the same key can insert a different character later.
        editable.insert(start, Character.toString((char) primaryCode));
      }

    }
  };


  private void initKeyboards() {
    qwertyKeyboard = new Keyboard(activity, R.xml.qwerty);
    symbolsKeyboard = new Keyboard(activity, R.xml.symbols);
    punctuationKeyboard = new Keyboard(activity, R.xml.interpunction);
    keyboardContainer = (SafeKeyBoardView) activity.findViewById(R.id.keyboard_view);
    keyboardView = keyboardContainer.getKeyboardView();
    // Letters are shown first, which matches the layout flags all starting false.
    keyboardView.setKeyboard(qwertyKeyboard);
    keyboardView.setEnabled(true);
    keyboardView.setPreviewEnabled(false);
  }


  /**
   * 禁用系统键盘
   */
  private void suppressSoftInput(EditText editText) {
    // Stores the event's EditText so later key presses edit it.
    this.editText = editText;

    // 这里对软键盘做下监听，防止某些键盘无法关闭
    InputMethodManager inputManager =
            (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

    if (inputManager == null) {
      return;
    }
    // 软键盘在显示状态
    if (inputManager.isActive()) {
      // 隐藏系统软键盘
      inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    // Turning off show-on-focus goes through reflection: setShowSoftInputOnFocus from API 16,
    // setSoftInputShownOnFocus on API 14 and 15, and below that the input type falls back to
    // TYPE_NULL.
    String methodName = null;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      methodName = "setShowSoftInputOnFocus";
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      methodName = "setSoftInputShownOnFocus";
    }
    if (methodName == null) {
      editText.setInputType(InputType.TYPE_NULL);
    } else {
      Class<EditText> cls = EditText.class;
      Method setShowSoftInputOnFocus;
      try {
        setShowSoftInputOnFocus = cls.getMethod(methodName, boolean.class);
        setShowSoftInputOnFocus.setAccessible(true);
        setShowSoftInputOnFocus.invoke(editText, false);
      } catch (NoSuchMethodException e) {
        // A missing method also falls back to TYPE_NULL; other reflection failures are only logged
        // and leave the setting unchanged.
        editText.setInputType(InputType.TYPE_NULL);
        e.printStackTrace();
      } catch (IllegalAccessException
              | InvocationTargetException
              | IllegalArgumentException e) {
        e.printStackTrace();
      }
    }
  }

  private void initAnimations() {
    // Show slides up from one full own height below into place, and hide slides down from place by
    // one own height; both take ANIM_DURATION_MS.
    showAnimation = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
            0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
            Animation.RELATIVE_TO_SELF, 0.0f);
    hideAnimation = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
            0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 1.0f);

    showAnimation.setDuration(ANIM_DURATION_MS);
    hideAnimation.setDuration(ANIM_DURATION_MS);

    showAnimation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(final Animation animation) {
        // showing stays true until the animation ends or autoHideRunnable runs ANIM_DURATION_MS
        // later, whichever happens first; touch and focus skip scheduling a new show meanwhile.
        showing = true;
        showHandler.removeCallbacks(autoHideRunnable);
        showHandler.postDelayed(autoHideRunnable, ANIM_DURATION_MS);
      }

      @Override
      public void onAnimationEnd(final Animation animation) {
        showing = false;
        keyboardContainer.clearAnimation();
      }

      @Override
      public void onAnimationRepeat(final Animation animation) {
        // not used
      }
    });

    hideAnimation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(final Animation animation) {
        hiding = true;
        hideHandler.removeCallbacks(hideRunnable);
        // Posted without delay, so the container turns GONE on the next main-loop turn while the
        // hide animation is still starting.
        hideHandler.post(hideRunnable);
      }

      @Override
      public void onAnimationEnd(final Animation animation) {
        hiding = false;
        // Repeats hideRunnable's work so the container ends GONE whichever callback runs last.
        if (keyboardContainer.getVisibility() != View.GONE) {
          keyboardContainer.setVisibility(View.GONE);
        }
        keyboardContainer.clearAnimation();
      }

      @Override
      public void onAnimationRepeat(final Animation animation) {
        // not used
      }
    });
  }

  private void bindListeners() {
    // 给edit text绑定监听器
    editText.setOnTouchListener(touchListener);
    // Focus changes drive show and hide alongside the touch listener; each setter replaces any
    // listener set earlier on this EditText.
    editText.setOnFocusChangeListener(focusListener);

    // 键盘事件监听器
    keyboardView.setOnKeyboardActionListener(keyActionListener);
    //içerik dokunma dinleyicisi
    activity.findViewById(android.R.id.content).setOnTouchListener(outsideTouchListener);

    //添加done点击事件监听
    keyboardContainer.getKeyboardDone().setOnClickListener(doneClickListener);

  }

  /**
   * Returns true when more than IDLE_DELAY_MS * 5 = 500 ms passed since the previous call, and
   * stamps the time either way; e.g. calls at 1000, 1300 and 2000 ms give false for the second
   * call and true for the third.
   */
  private boolean isRapidRefocus() {
    long currentTime = SystemClock.elapsedRealtime();
    // 距上次焦点变化超过500毫秒时返回true
    if (currentTime - lastFocusTime > IDLE_DELAY_MS * 5) {
      lastFocusTime = currentTime;
      return true;
    }

    lastFocusTime = currentTime;
    return false;
  }

  /**
   * Same test as isShowing; it is true from the start of the show animation until the container
   * becomes GONE.
   */
  private boolean isKeyboardVisible() {
    return keyboardContainer.getVisibility() == View.VISIBLE;
  }

  /**
   * Flips the case of every letter key on the letter layout; '@' has no case and keeps its code.
   * Codes move by 32, the ASCII gap between cases ('a' 97, 'A' 65), so codes must match
   * shiftActive before the call.
   */
  private void toggleShift() {
    List<Key> keys = qwertyKeyboard.getKeys();

    if (shiftActive) {
      shiftActive = false;

      // 循环所有的key
      for (Key key : keys) {
        // Keys with a null label are skipped, so their codes never move.
        if (key.label != null) {
          if (isLetterChar(key.label.toString()) && !"@".equals(key.label.toString())) {
            key.label = key.label.toString().toLowerCase();
            key.codes[0] = key.codes[0] + 32;
          }
        }
      }
    } else {
      shiftActive = true;

      // 循环所有的key
      for (Key key : keys) {
        if (key.label != null) {
          if (isLetterChar(key.label.toString()) && !"@".equals(key.label.toString())) {
            key.label = key.label.toString().toUpperCase();
            key.codes[0] = key.codes[0] - 32;
          }
        }
      }
    }
  }

  /**
   * Based on visibility; unlike the showing field, it stays true for the whole time the keyboard
   * is on screen, not only during the slide-in.
   */
  public boolean isShowing() {
    return keyboardContainer.getVisibility() == View.VISIBLE;
  }

  public void show() {
    // Visibility is set before the animation so the slide-in is drawn; clearAnimation drops
    // whatever animation is still attached.
    keyboardContainer.setVisibility(View.VISIBLE);
    keyboardContainer.clearAnimation();
    keyboardContainer.startAnimation(showAnimation);
  }

  public void hide() {
    // Visibility is left to the hide animation's callbacks, which set GONE through hideRunnable
    // and again at the end.
    keyboardContainer.clearAnimation();
    keyboardContainer.startAnimation(hideAnimation);
  }

  /**
   * 数字
   */
  private boolean isNumericChar(String value) {
    // Matches any substring of the list, so single digits, the period and the comma qualify.
    return "0123456789.,".indexOf(value) > -1;
  }

  /**
   * 符号
   */
  private boolean isSymbolChar(String value) {
    // Substring match against the same 29 symbols that shuffleSymbols puts in its pool.
    return "!\"#$%&()*+-\\/:;<=>?`'^_[]{|}~".indexOf(value) > -1;
  }

  /**
   * 字母
   */
  private boolean isLetterChar(String value) {
    // '@' counts as a letter, so it is shuffled with the letters; shift leaves it alone.
    return "abcdefghijklmnopqrstuvwxyz@".indexOf(value.toLowerCase()) > -1;
  }

  /**
   * 打乱数字键盘
   */
  private void shuffleNumbers() {

    // Numeric keys are taken from the symbols layout and kept in the layout's own key order.
    List<Key> keys = symbolsKeyboard.getKeys();
    List<Key> numericKeys = new ArrayList<>();

	/*
     * Process the keys and find only the ones containing numbers.
	 */
    for (int i = 0; i < keys.size(); i++) {

      if (keys.get(i).label != null) {
        if (isNumericChar(keys.get(i).label.toString())) {
          numericKeys.add(keys.get(i));
        }
      }
    }

    int numericKeyCount = numericKeys.size();

	/*
     * Create two dummy key arrays and fill the other one with random data.
	 */
    List<KeyEntry> numericKeysCodeList = new ArrayList<>();
    LinkedList<KeyEntry> numbersIndexList = new LinkedList<>();

    // The pool holds numericKeyCount entries: digits from code 48 upward for all but two keys,
    // then comma (44) and period (46); e.g. 12 keys give 0 to 9 plus both.
    for (int i = 0; i < numericKeyCount - 2; i++) {
      numbersIndexList.add(new KeyEntry(i + 48, "" + i));
    }

    numbersIndexList.add(new KeyEntry(44, ","));
    numbersIndexList.add(new KeyEntry(46, "."));

    Random rnd = new Random();

    for (int i = 0; i < numericKeyCount; i++) {

      // Picks uniformly among the entries still in the pool and removes the pick, so each entry is
      // used once and the pool is empty exactly when every key has one.
      int next = rnd.nextInt(numericKeyCount - i);

      numericKeysCodeList.add(new KeyEntry(numbersIndexList.get(next).getCode(), numbersIndexList.get(next).getLabel()));
      numbersIndexList.remove(next);
    }

    // Now iterate our key array and apply the new keys.
    for (int i = 0; i < numericKeys.size(); i++) {
      numericKeys.get(i).label = numericKeysCodeList.get(i).getLabel();
      // Only codes[0] changes; any further codes of a key stay as they were.
      numericKeys.get(i).codes[0] = numericKeysCodeList.get(i).getCode();
    }

    // Setting the keyboard again makes the view redraw the changed labels.
    keyboardView.setKeyboard(symbolsKeyboard);

  }

  /**
   * 打乱字母键盘
   */
  private void shuffleLetters() {

    List<Key> keys = qwertyKeyboard.getKeys();
    List<Key> alphaKeys = new ArrayList<>();

	/*
	 * Process the keys and find only the ones containing letters.
	 */
    for (int i = 0; i < keys.size(); i++) {

      if (keys.get(i).label != null) {
        if (isLetterChar(keys.get(i).label.toString())) {
          alphaKeys.add(keys.get(i));
        }
      }
    }

    int alphaKeyCount = alphaKeys.size();

	/*
	 * Create two dummy key arrays and fill the other one with random data.
	 */
    List<KeyEntry> alpaKeysCodeList = new ArrayList<>();
    LinkedList<KeyEntry> alphaIndexList = new LinkedList<>();

    // Pool of alphaKeyCount entries: letters from code 97 for all but one key, then @ (64); e.g.
    // 27 keys give a to z plus @. All labels and codes are lower case.
    for (int i = 0; i < alphaKeyCount - 1; i++) {
      int realKeyID = 97 + i;
      alphaIndexList.add(new KeyEntry(realKeyID, "" + (char) realKeyID));
    }

    alphaIndexList.add(new KeyEntry(64, "@"));

    Random rnd = new Random();

    for (int i = 0; i < alphaKeyCount; i++) {
      int next = rnd.nextInt(alphaKeyCount - i);

      alpaKeysCodeList.add(new KeyEntry(alphaIndexList.get(next).getCode(), alphaIndexList.get(next).getLabel()));
      alphaIndexList.remove(next);
    }

	/*
	 * Now iterate our key array and apply the new keys.
	 */
    for (int i = 0; i < alphaKeys.size(); i++) {
      alphaKeys.get(i).label = alpaKeysCodeList.get(i).getLabel();
      alphaKeys.get(i).codes[0] = alpaKeysCodeList.get(i).getCode();
    }

    keyboardView.setKeyboard(qwertyKeyboard);
  }

  /**
   * 打乱标点键盘
   */
  private void shuffleSymbols() {

    List<Key> keys = punctuationKeyboard.getKeys();
    List<Key> symbolKeys = new ArrayList<>();

	/*
	 * Process the keys and find only the ones containing symbols.
	 */
    for (int i = 0; i < keys.size(); i++) {

      if (keys.get(i).label != null) {
        if (isSymbolChar(keys.get(i).label.toString())) {
          symbolKeys.add(keys.get(i));
        }
      }
    }

    int symbolKeyCount = symbolKeys.size();

	/*
	 * Create two dummy key arrays and fill the other one with random data.
	 */
    List<KeyEntry> symbolKeysCodeList = new ArrayList<KeyEntry>();
    LinkedList<KeyEntry> symbolsIndexList = new LinkedList<KeyEntry>();

    // Fixed pool of 29 symbols with their ASCII codes, the same set that isSymbolChar accepts.
    symbolsIndexList.add(new KeyEntry(33, "!"));
    symbolsIndexList.add(new KeyEntry(34, "\""));
    symbolsIndexList.add(new KeyEntry(35, "#"));
    symbolsIndexList.add(new KeyEntry(36, "$"));
    symbolsIndexList.add(new KeyEntry(37, "%"));
    symbolsIndexList.add(new KeyEntry(38, "&"));
    symbolsIndexList.add(new KeyEntry(39, "'"));
    symbolsIndexList.add(new KeyEntry(40, "("));
    symbolsIndexList.add(new KeyEntry(41, ")"));
    symbolsIndexList.add(new KeyEntry(42, "*"));
    symbolsIndexList.add(new KeyEntry(43, "+"));
    symbolsIndexList.add(new KeyEntry(45, "-"));
    symbolsIndexList.add(new KeyEntry(47, "/"));
    symbolsIndexList.add(new KeyEntry(58, ":"));
    symbolsIndexList.add(new KeyEntry(59, ";"));
    symbolsIndexList.add(new KeyEntry(60, "<"));
    symbolsIndexList.add(new KeyEntry(61, "="));
    symbolsIndexList.add(new KeyEntry(62, ">"));
    symbolsIndexList.add(new KeyEntry(63, "?"));
    symbolsIndexList.add(new KeyEntry(91, "["));
    symbolsIndexList.add(new KeyEntry(92, "\\"));
    symbolsIndexList.add(new KeyEntry(93, "]"));
    symbolsIndexList.add(new KeyEntry(94, "^"));
    symbolsIndexList.add(new KeyEntry(95, "_"));
    symbolsIndexList.add(new KeyEntry(96, "`"));
    symbolsIndexList.add(new KeyEntry(123, "{"));
    symbolsIndexList.add(new KeyEntry(124, "|"));
    symbolsIndexList.add(new KeyEntry(125, "}"));
    symbolsIndexList.add(new KeyEntry(126, "~"));

    Random rnd = new Random();

    for (int i = 0; i < symbolKeyCount; i++) {
      // The bound is symbolKeyCount - i rather than the pool size, so each pick falls among the
      // first remaining entries. The keys therefore receive a random order of exactly the first
      // symbolKeyCount pool entries, and there can be at most 29 symbol keys.
      int next = rnd.nextInt(symbolKeyCount - i);

      symbolKeysCodeList.add(new KeyEntry(symbolsIndexList.get(next).getCode(), symbolsIndexList.get(next).getLabel()));
      symbolsIndexList.remove(next);
    }

	/*
	 * Now iterate our key array and apply the new keys.
	 */
    for (int i = 0; i < symbolKeys.size(); i++) {
      symbolKeys.get(i).label = symbolKeysCodeList.get(i).getLabel();
      symbolKeys.get(i).codes[0] = symbolKeysCodeList.get(i).getCode();
    }

    keyboardView.setKeyboard(punctuationKeyboard);
  }
}
