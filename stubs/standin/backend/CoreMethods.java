/* Part of the PAS backend stand-in (see BackendServer): the Methods of core, login, people and attendance (issue 11). */
package standin.backend;

final class CoreMethods {
    private CoreMethods() {
    }

    static void register(BackendServer s) {
    }
}
