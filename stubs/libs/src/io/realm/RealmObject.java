// Stand-in for io.realm (Realm Java), whose native library and bytecode plugin don't run on the
// JVM. Base class of the app's stored classes; stored objects are the app's own instances.
package io.realm;

public abstract class RealmObject {
}
