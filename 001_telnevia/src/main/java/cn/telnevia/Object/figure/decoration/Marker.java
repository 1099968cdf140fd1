/*
 * Contract for an object holding a settable integer capacity.
 */
package cn.telnevia.Object.figure.decoration;

public interface Marker {

    int getCapacity();

    void setCapacity(int capacity);

}
