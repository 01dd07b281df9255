// Stand-in for Realm's RealmObject: base class of the models, stored by the in-memory Realm stand-in.
package io.realm;

public abstract class RealmObject implements RealmModel {
}
