/*
 * Supplies the widget's list with a WidgetViews factory built from the application context and the
 * requesting intent.
 */
package com.midano.km2rm;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class WidgetService extends RemoteViewsService {
	
		@Override
		public RemoteViewsFactory onGetViewFactory(Intent intent) {
		// Remplissage du RemoteViews
		  return(new WidgetViews(this.getApplicationContext(), intent));
		}

}
