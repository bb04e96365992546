/*
 * Entrance motions that SlideAnimator can give to each item view.
 */
package app.ui;

public enum AnimationType {
  SLIDE_FROM_BOTTOM,
  SLIDE_FROM_RIGHT,
  SLIDE_FROM_LEFT,
  SCALE
}
