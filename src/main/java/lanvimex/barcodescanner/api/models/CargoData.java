/*
 * An empty model class with no fields or methods.
 */
package lanvimex.barcodescanner.api.models;

public class CargoData {
}
