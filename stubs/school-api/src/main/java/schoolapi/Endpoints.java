package schoolapi;

/**
 * One app area's endpoints (public pages, login, teacher, guardian, ...). An implementation
 * registers its routes on the server with api.get/post/put/delete/route, and is listed once in
 * SchoolApi.areas(). Handlers read the request through Request, the state through
 * request.store(), and answer with a Reply (or any object, sent as JSON with status 200).
 */
public interface Endpoints {
    void register(SchoolApi api);
}
