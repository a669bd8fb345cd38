/*
 * Adapts android.util.Property to int values: subclasses implement the primitive setValue, and the
 * boxed set() unboxes and forwards to it.
 */
package app.animation;

import android.annotation.SuppressLint;
import android.util.Property;

public abstract class IntProperty<T> extends Property<T, Integer> {
  public IntProperty(String name) {
    super(Integer.class, name);
  }

  public abstract void setValue(T object, int value);

  @SuppressLint("NewApi")
  @Override
  public final void set(T object, Integer value) {
    setValue(object, value);
  }
}
