// Stand-in for the maker's CRUD controller base: unmapped insert/update/delete through the subclass's service.
package com.cyvedex.web.controller;

import com.cyvedex.service.CrudService;
import com.cyvedex.web.response.RestResponse;

public abstract class CrudController<T> extends SimpleController {

    public abstract CrudService<T> getService();

    public RestResponse insert(T entity) {
        return responseByRows(getService().insert(entity));
    }

    public RestResponse update(T entity) {
        return responseByRows(getService().update(entity));
    }

    public RestResponse delete(String id) {
        Integer rows = getService().deleteById(id);
        return responseByRows(rows == null ? 0 : rows);
    }
}
