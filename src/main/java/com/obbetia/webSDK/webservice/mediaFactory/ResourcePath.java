/*
 * Lists nodes of a media path tree through the mediaFactory Path controller, one page at a time.
 * An internal Resource for the same entity class is used only to get the type ID, which every
 * request sends as topCate. listObjects starts at the type ID when no parent is given, otherwise
 * at the parent node's id and node_type, and parses the reply into a ResultList of PathObject.
 */
package com.obbetia.webSDK.webservice.mediaFactory;

import com.alibaba.fastjson.TypeReference;
import com.obbetia.webSDK.factory.WebComplexFactory;
import com.obbetia.webSDK.utils.SkyJSONUtil;
import com.obbetia.webSDK.webservice.RestClient;
import com.obbetia.webSDK.webservice.base.BaseService;
import com.obbetia.webSDK.webservice.base.ResultList;
import com.obbetia.webSDK.webservice.mediaFactory.model.ImageUrl;
import com.obbetia.webSDK.webservice.mediaFactory.model.Media;
import com.obbetia.webSDK.webservice.mediaFactory.model.PathObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Class: ResourcePath<T>
 * Description: media path operate
 */
public class ResourcePath<T> extends BaseService {
    public static String FUNCION_NAME_SPACE = "mediaFactory";
    public static String CONTROLLER_NAME = "Path";
    /**
     * Used only for getTypeID, which it caches, so repeated calls here do not repeat the
     * reflective lookup.
     */
    private Resource<T> _process;
    private String _factory;

    public ResourcePath(String entryPoint, Class<T> pClassType, String factory) {
        super(entryPoint, FUNCION_NAME_SPACE, CONTROLLER_NAME);
        // Built with the same entry point, class and factory, so its type ID belongs to this
        // path's entity class.
        this._process = new Resource<T>(entryPoint, pClassType, factory);
        this._factory = factory;
    }

    /**
     * ResourcePath: ListObject
     *
     * @param pPath      parent id and type
     * @param pPage      page index
     * @param pPagesize  page size
     * @param pCondition condition
     * @return ResultList
     */
    public ResultList<PathObject> listObjects(PathObject pPath, int pPage, int pPagesize, String pCondition) throws Exception {
        // The default parent is the root: id is the type ID and node_type stays null; a given
        // pPath replaces both with that node's own id and node_type, so its children are listed.
        String id = _process.getTypeID();
        String node_type = null;
        if (pPath != null) {
            id = pPath.id;
            node_type = pPath.node_type;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("topCate", _process.getTypeID());
        params.put("factory", _factory);
        params.put("id", id);
        params.put("node_type", node_type);
        params.put("page", String.valueOf(pPage));
        params.put("pagesize", String.valueOf(pPagesize));
        params.put("condition", pCondition);

        String json = this.callFunc("ListPath", params).toString();//JSON
        // PathObject is concrete, so no className conversion is needed here.
        ResultList<PathObject> object = SkyJSONUtil.getInstance().parseObject(json, new TypeReference<ResultList<PathObject>>() {
        });
        return object;
    }

    /**
     * ResourcePath: ListObject
     *
     * @param pPage      page index
     * @param pPagesize  page size
     * @param pCondition condition format like this:{"key":"value"}
     * @return ResultList
     */
    public ResultList<PathObject> listObjects(int pPage, int pPagesize, String pCondition) throws Exception {
        // A null path means listing starts from the type ID root.
        return listObjects(null, pPage, pPagesize, pCondition);
    }

    /**
     * Example walk over up to three levels: lists ten root nodes, prints an image for each node
     * whose type is not cat_c, and descends into nodes with final_node 0.
     */
    public static void main(String[] args) throws Exception {
        WebComplexFactory sdk = WebComplexFactory.getInstance("dev.tvos.example");
        RestClient.setSession("SESSION_ID_PLACEHOLDER");
        ResourcePath<PathObject> rs = sdk.getClassInstance(ResourcePath.class, Media.class, Resource.Factory.tianci.toString());
        Resource<Media> rs_media = sdk.getClassInstance(Resource.class, Media.class, Resource.Factory.tianci.toString());

        ResultList<PathObject> list = rs.listObjects(0, 10, null);
        if (list != null && list.total > 0) {

            for (PathObject obj : list.result) {

                if (!"cat_c".equals(obj.node_type)) {
                    System.out.println(obj.getImage(ImageUrl.img_type.b.toString(), null, ImageUrl.img_size.b.toString()));
                }
                if (obj.final_node == 0) {
                    // Page size 1 means only the first child of each node is fetched, e.g. a root
                    // with five children prints just one second level line.
                    ResultList<PathObject> list_child = rs.listObjects(obj, 0, 1, null);
                    for (PathObject obj_child : list_child.result) {
                        System.out.println("second level:" + obj_child.name);
                        if (obj_child.final_node == 0) {
                            ResultList<PathObject> list_child_child = rs.listObjects(obj_child, 0, 1, null);
                            for (PathObject obj_child_child : list_child_child.result) {
                                System.out.println("third level:" + obj_child_child.name);
                            }
                        }
                        // Leaf nodes of type res with final_node 1 are fetched as Media by their
                        // id through the Resource service.
                        if (obj_child.node_type.equals("res") && obj_child.final_node == 1) {
                            Media media = rs_media.showSource(obj_child.id);
                        }
                    }
                }
            }
        }
    }


}
