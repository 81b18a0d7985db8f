/*
 * Subclasses MarkerOptionsCreator without adding or overriding anything.
 */
package fr.lansarix.totalgonflage;

import com.google.android.gms.maps.model.MarkerOptionsCreator;

public class StationMarker extends MarkerOptionsCreator {
}
