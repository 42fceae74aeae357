/*
 * Declares a Fragment subclass that adds no members of its own.
 */
package lanvimex.barcodescanner.fragments;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
