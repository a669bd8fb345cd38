/*
 * Holds one static android.os.CountDownTimer. startTimer calls the listener once the given number
 * of milliseconds has passed, and cancelTimer stops the timer and clears the field.
 */
package app.util.time;

/**
 * 倒计时
 *
 */

public class CountdownTimer {

  public static android.os.CountDownTimer timer;

  public static void cancelTimer() {
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
  }

  public interface TimeoutListener {
    void onTimeout();
  }

  public static void startTimer(long timeout, final TimeoutListener listener) {

    // The tick interval equals the total time, so onTick does nothing and only onFinish matters.
    // Each call overwrites the field, so cancelTimer can reach only the most recently started
    // timer.
    timer = new android.os.CountDownTimer(timeout, timeout) {
      @Override
      public void onTick(long millisUntilFinished) {
      }

      @Override
      public void onFinish() {
        if (listener != null) {
          listener.onTimeout();
        }
      }
    };
    timer.start();
  }


}
