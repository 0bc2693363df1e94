// Stand-in for the MaterialTabs library (it.neokree.materialtabs), which the registry does not
// serve. Written from the app's calls only: what a tab reports to its listener.
package it.neokree.materialtabs;

public interface MaterialTabListener {
    void onTabSelected(MaterialTab tab);

    void onTabReselected(MaterialTab tab);

    void onTabUnselected(MaterialTab tab);
}
