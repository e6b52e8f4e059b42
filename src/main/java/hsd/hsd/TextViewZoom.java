/*
 * Resizes the text of a touched TextView with a two-finger pinch. onTouch tracks how many pointers
 * are down in mode. While two or more are down, each move compares the current finger spacing with
 * the last one and passes their ratio to zoom. zoom multiplies the stored size by that ratio,
 * clamps it to 10–60 px and applies it. textSize is captured only from the first view touched,
 * while its value is zero.
 */
package hsd.hsd;

import android.util.FloatMath;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class TextViewZoom implements View.OnTouchListener
{
  //用於記錄兩手指間距離   
  float oldDist;
    
  private int mode = 0;
  float textSize = 0;
  TextView textView = null;

  public boolean onTouch(View v, MotionEvent event)
  {
    textView = (TextView)v;
    //設定初始文字大小
    if ( textSize == 0 ) {    	
    	textSize = textView.getTextSize();
    }
    
    switch(event.getAction() & MotionEvent.ACTION_MASK)
    {
      //主點按下
      case MotionEvent.ACTION_DOWN:
        mode = 1;
        break;

      //副點按下
      case MotionEvent.ACTION_POINTER_DOWN:
        oldDist = spacing(event);
        mode += 1;
        break;

      //移動事件
      case MotionEvent.ACTION_MOVE:
       if(mode >= 2)
        {
          float newDist = spacing(event);
          // Only a change of more than 1 px triggers a zoom. For example, oldDist 200 and newDist
          // 250 give a scale of 1.25, so 40 px becomes 50 px. oldDist then becomes 250, so the
          // shrink test below cannot also fire on the same move.
          if (newDist > oldDist + 1)
          {
            zoom(newDist / oldDist);
            oldDist = newDist;
          }
          if (newDist < oldDist - 1)
          {
            zoom(newDist / oldDist);
            oldDist = newDist;
          }
        }
        break;

      //副點放開
      case MotionEvent.ACTION_POINTER_UP:
        mode -= 1;
        break;

      //主點放開
      case MotionEvent.ACTION_UP:
        mode = 0;
    }
    return true;
  }

  //縮放
  private void zoom(float scale){
	textSize *= scale;
    
    if ( textSize > 60 )
   	{ 	  		
   	  	textSize = 60;
   	}
    else if ( textSize < 10 )
    {
   	  	textSize = 10;
    }
    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
  }

  //兩手指的距離
  private float spacing(MotionEvent event){
    float x = event.getX(0) - event.getX(1);
    float y = event.getY(0) - event.getY(1);
    return FloatMath.sqrt(x * x + y * y);
  }
}
