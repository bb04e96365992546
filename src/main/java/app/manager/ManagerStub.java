/*
 * An empty class that declares no fields, constructors or methods.
 */
package app.manager;

public class ManagerStub {
}
