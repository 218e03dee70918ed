/*
 * Holds everything one docs-server call needs in mutable public fields, which screens and
 * repositories change directly. copy() duplicates every field into a new object. The nested
 * builder works on its own private request and build() hands out a copy of it, so calling the
 * builder again never changes a request already built. Many accessors are aliases: operation is
 * read and written under the names ops, opsType, action, operation and mode, and body under the
 * names params, requestBody and requestJson. newBuilder copies this request into a fresh builder,
 * so a variant can be derived without touching the original.
 */
package com.prirator.api.request;

import android.app.Activity;
import android.content.Context;

/**
 * One call to the docs center server: which volume, folder and item it acts on, for which owner
 * (org), how a list is paged, and the JSON body a POST sends. Built with {@link DocRequestBuilder};
 * the repositories change offset and body as they go.
 */
public class DocRequest {

    /** The screen the call is made from: its context signs the call, and it shows the call's toasts. */
    public Activity activity;
    /**
     * Strings start at ""; the builder's null-guarded methods keep them non-null, but the
     * builder's fileName, fileExtension, callbackUrl, setOrgId and mode store a null as given.
     */
    public String itemId = "";
    public String parentId = "";
    public String volumeId = "";
    public String volumeType = "";
    public String volumeName = "";
    public String ownerCode = "";
    public String ownerId = "";
    public String ownerType = "";
    public String orgCode = "";
    public String orgId = "";
    public String fileType = "";
    public String targetParentId = "";
    public String targetVolumeId = "";
    public String targetVolumeType = "";
    public String operation = "";
    public String docId = "";
    public String folderId = "";
    public String roleId = "";
    public String repoId = "";
    public String mediaId = "";
    public String collectionType = "";
    public String keyword = "";
    public String fullNamePath = "";
    public String path = "";
    public String resourceId = "";
    public String corpId = "";
    public String userId = "";
    public String companyId = "";
    public String scene = "";
    public String category = "";
    public String domainId = "";
    public String employeeId = "";
    public String memberId = "";
    public String fileId = "";
    public String kind = "";
    public String categoryId = "";
    public String spaceId = "";
    public String spaceType = "";
    public String teamId = "";
    public String fileName = "";
    /** What the online editor is opened with: the file's extension, its name URL-encoded, the save callback. */
    public String fileExtension = "";
    public String encodedName = "";
    public String callbackUrl = "";
    public String fileDownloadUrl = "";
    /**
     * The numeric list kind; the builder's setType(String) writes collectionType instead, and
     * setType(int) writes this.
     */
    public int type = 0;
    /**
     * Paging starts at the first page with 20 rows, expressed both as pageSize with offset and as
     * limit with skip.
     */
    public int pageSize = 20;
    public int offset = 0;
    public int skip = 0;
    public int limit = 20;
    public boolean showToast = false;
    public boolean finishAfterDelete = false;
    public boolean fromDetail = false;
    public boolean force = false;
    /** The acl the caller holds where the request acts (set by the list screens). */
    public int acl;
    /** The docs home tab a search runs in, and the one it falls back to. */
    public String tabType = "";
    public String defaultTabType = "";
    public String extraInfo = "";
    /** Whether the screen closes once the call succeeds. */
    public boolean needFinish;
    /** Whether the item the call acts on is a folder. */
    public boolean isDir;
    /** The JSON body a POST sends. */
    public String body = "";

    /**
     * An empty request: no activity, every string "", paging at the first page of 20.
     */
    public DocRequest() {
    }

    /** The screen, as the role calls name it. */
    public Activity getMContextDelegate() {
        return activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        return activity;
    }

    /** The context whose login user signs the call: the screen's, else the app's. */
    public Context getUserIdentity() {
        // With no activity, for example when the builder was given a non-Activity Context, the
        // app-wide context signs the call instead.
        return activity != null ? activity : com.w6s.AppContextHolder.getContext();
    }

    /** The item the call acts on. */
    public String getId() {
        return itemId;
    }

    /** The operation (ops) a POST to the item runs: create, copy, move, rename, reset, ... */
    public String getOps() {
        return operation;
    }

    /** The key a cached list is stored under: the owner's (org's) code. */
    public String getKey() {
        // Because orgCode() fills an empty ownerCode, a request built only from an org's code is
        // cached under that code.
        return ownerCode;
    }

    // The values the screens change on a built request.

    public void setItemId(String itemId) {
        // Unlike the builder, these setters store a null as given.
        this.itemId = itemId;
    }

    public void setVolumeId(String volumeId) {
        this.volumeId = volumeId;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setFromDetail(boolean fromDetail) {
        this.fromDetail = fromDetail;
    }

    /** The operation, as the recent list sets it. */
    public void setOpsType(String opsType) {
        // setOpsType, setOps and setAction all write the same operation field, so whichever runs
        // last wins.
        operation = opsType;
    }

    public String getOpsType() {
        return operation;
    }

    public void setOps(String ops) {
        operation = ops;
    }

    /** The screens name the operation its action. */
    public void setAction(String action) {
        operation = action;
    }

    public String getAction() {
        return operation;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /** The list kind (type) the request reads. */
    public void setRequestType(int type) {
        this.type = type;
    }

    /**
     * The params, requestBody and requestJson accessors all read and write body, so setting one
     * replaces what the others return.
     */
    public String getParams() {
        return body;
    }

    public void setParams(String params) {
        body = params;
    }

    public String getRequestBody() {
        return body;
    }

    public void setRequestBody(String requestBody) {
        body = requestBody;
    }

    public String getRequestJson() {
        return body;
    }

    public void setRequestJson(String requestJson) {
        body = requestJson;
    }

    /**
     * The builder is created with this activity, then its request is replaced by a copy, so the
     * builder's later changes never reach this request.
     */
    public DocRequestBuilder newBuilder() {
        DocRequestBuilder builder = new DocRequestBuilder(activity);
        builder.request = copy();
        return builder;
    }

    /** A copy with the same values (paging included). */
    public DocRequest copy() {
        // Every field is listed here; a field added to the class but not here is lost in copies
        // and in every request the builder builds.
        DocRequest copy = new DocRequest();
        // The activity reference is shared, not duplicated; strings are immutable, so sharing them
        // is equivalent to copying.
        copy.activity = activity;
        copy.itemId = itemId;
        copy.parentId = parentId;
        copy.volumeId = volumeId;
        copy.volumeType = volumeType;
        copy.volumeName = volumeName;
        copy.ownerCode = ownerCode;
        copy.ownerId = ownerId;
        copy.ownerType = ownerType;
        copy.orgCode = orgCode;
        copy.orgId = orgId;
        copy.fileType = fileType;
        copy.targetParentId = targetParentId;
        copy.targetVolumeId = targetVolumeId;
        copy.targetVolumeType = targetVolumeType;
        copy.operation = operation;
        copy.docId = docId;
        copy.folderId = folderId;
        copy.roleId = roleId;
        copy.repoId = repoId;
        copy.mediaId = mediaId;
        copy.collectionType = collectionType;
        copy.keyword = keyword;
        copy.fullNamePath = fullNamePath;
        copy.path = path;
        copy.resourceId = resourceId;
        copy.corpId = corpId;
        copy.userId = userId;
        copy.companyId = companyId;
        copy.scene = scene;
        copy.category = category;
        copy.domainId = domainId;
        copy.employeeId = employeeId;
        copy.memberId = memberId;
        copy.fileId = fileId;
        copy.kind = kind;
        copy.categoryId = categoryId;
        copy.spaceId = spaceId;
        copy.spaceType = spaceType;
        copy.teamId = teamId;
        copy.fileName = fileName;
        copy.fileExtension = fileExtension;
        copy.encodedName = encodedName;
        copy.callbackUrl = callbackUrl;
        copy.fileDownloadUrl = fileDownloadUrl;
        copy.isDir = isDir;
        copy.type = type;
        copy.pageSize = pageSize;
        // Paging carries over, so a copy of a request on its third page of 20 (offset 40)
        // continues from offset 40.
        copy.offset = offset;
        copy.skip = skip;
        copy.limit = limit;
        copy.showToast = showToast;
        copy.finishAfterDelete = finishAfterDelete;
        copy.fromDetail = fromDetail;
        copy.force = force;
        copy.body = body;
        copy.acl = acl;
        copy.tabType = tabType;
        copy.defaultTabType = defaultTabType;
        copy.extraInfo = extraInfo;
        copy.needFinish = needFinish;
        return copy;
    }

    /** Builds a request; each value has a name(value) and a setName(value) form. */
    public static class DocRequestBuilder {

        /**
         * Package-visible so newBuilder can replace it with a copy of an existing request.
         */
        DocRequest request = new DocRequest();

        public DocRequestBuilder(Activity activity) {
            request.activity = activity;
        }

        public DocRequestBuilder(Context context) {
            // A non-Activity context leaves activity null, so getContext then returns null and
            // getUserIdentity falls back to the app context.
            request.activity = context instanceof Activity ? (Activity) context : null;
        }

        public DocRequestBuilder setOps(String ops) {
            // setOps, operation, setOperation and setAction all write operation; the last call
            // before build wins.
            request.operation = ops == null ? "" : ops;
            return this;
        }

        public DocRequestBuilder setCollectionType(String collectionType) {
            request.collectionType = collectionType == null ? "" : collectionType;
            return this;
        }

        public DocRequestBuilder setAcl(int acl) {
            request.acl = acl;
            return this;
        }

        public DocRequestBuilder extraInfo(String extraInfo) {
            request.extraInfo = extraInfo == null ? "" : extraInfo;
            return this;
        }

        public DocRequest build() {
            // Returns a copy, so the builder stays reusable: build, then itemId("b") and build
            // again, and the first request keeps its old item id.
            return request.copy();
        }

        public DocRequestBuilder body(String body) {
            request.body = body == null ? "" : body;
            return this;
        }

        /**
         * setParams, setRequestBody and setRequestJson all route to body(), so all of them map
         * null to "".
         */
        public DocRequestBuilder setParams(String body) {
            return body(body);
        }

        public DocRequestBuilder setRequestBody(String body) {
            return body(body);
        }

        public DocRequestBuilder setRequestJson(String body) {
            return body(body);
        }

        /** A named list (trash, favorite, ...) the call reads. */
        public DocRequestBuilder setType(String collectionType) {
            // The String overload writes collectionType; setType(int) writes type, and Java picks
            // between them by the argument's type.
            request.collectionType = collectionType == null ? "" : collectionType;
            return this;
        }

        public DocRequestBuilder itemId(String itemId) {
            request.itemId = itemId == null ? "" : itemId;
            return this;
        }

        public DocRequestBuilder setItemId(String itemId) {
            return itemId(itemId);
        }

        public DocRequestBuilder parentId(String parentId) {
            request.parentId = parentId == null ? "" : parentId;
            return this;
        }

        public DocRequestBuilder setParentId(String parentId) {
            return parentId(parentId);
        }

        public DocRequestBuilder volumeId(String volumeId) {
            request.volumeId = volumeId == null ? "" : volumeId;
            return this;
        }

        public DocRequestBuilder setVolumeId(String volumeId) {
            return volumeId(volumeId);
        }

        public DocRequestBuilder volumeType(String volumeType) {
            request.volumeType = volumeType == null ? "" : volumeType;
            return this;
        }

        public DocRequestBuilder setVolumeType(String volumeType) {
            return volumeType(volumeType);
        }

        public DocRequestBuilder volumeName(String volumeName) {
            request.volumeName = volumeName == null ? "" : volumeName;
            return this;
        }

        public DocRequestBuilder ownerCode(String ownerCode) {
            request.ownerCode = ownerCode == null ? "" : ownerCode;
            return this;
        }

        public DocRequestBuilder setOwnerCode(String ownerCode) {
            return ownerCode(ownerCode);
        }

        public DocRequestBuilder ownerId(String ownerId) {
            request.ownerId = ownerId == null ? "" : ownerId;
            return this;
        }

        public DocRequestBuilder setOwnerId(String ownerId) {
            return ownerId(ownerId);
        }

        public DocRequestBuilder ownerType(String ownerType) {
            request.ownerType = ownerType == null ? "" : ownerType;
            return this;
        }

        public DocRequestBuilder setOwnerType(String ownerType) {
            return ownerType(ownerType);
        }

        /** The org's code; it is also the owner code and org id its volumes are kept under, unless those are set. */
        public DocRequestBuilder orgCode(String orgCode) {
            request.orgCode = orgCode == null ? "" : orgCode;
            // ownerCode is filled only if it is empty at this moment. With
            // ownerCode("o1").orgCode("c1") it stays o1, and with orgCode("c1").ownerCode("o1") it
            // ends as o1. With orgCode("c1").orgCode("c2") it stays c1, because it is no longer
            // empty by the second call.
            if (request.ownerCode.isEmpty()) {
                request.ownerCode = request.orgCode;
            }
            // orgId is checked for null too, because setOrgId can store null; an explicit
            // non-empty orgId is kept.
            if (request.orgId == null || request.orgId.isEmpty()) {
                request.orgId = request.orgCode;
            }
            return this;
        }

        public DocRequestBuilder setOrgCode(String orgCode) {
            return orgCode(orgCode);
        }

        public DocRequestBuilder fileType(String fileType) {
            request.fileType = fileType == null ? "" : fileType;
            return this;
        }

        public DocRequestBuilder setFileType(String fileType) {
            return fileType(fileType);
        }

        public DocRequestBuilder targetParentId(String targetParentId) {
            request.targetParentId = targetParentId == null ? "" : targetParentId;
            return this;
        }

        public DocRequestBuilder operation(String operation) {
            request.operation = operation == null ? "" : operation;
            return this;
        }

        public DocRequestBuilder setOperation(String operation) {
            return operation(operation);
        }

        public DocRequestBuilder docId(String docId) {
            request.docId = docId == null ? "" : docId;
            return this;
        }

        public DocRequestBuilder setDocId(String docId) {
            return docId(docId);
        }

        public DocRequestBuilder folderId(String folderId) {
            request.folderId = folderId == null ? "" : folderId;
            return this;
        }

        public DocRequestBuilder setFolderId(String folderId) {
            return folderId(folderId);
        }

        public DocRequestBuilder roleId(String roleId) {
            request.roleId = roleId == null ? "" : roleId;
            return this;
        }

        public DocRequestBuilder setRoleId(String roleId) {
            return roleId(roleId);
        }

        public DocRequestBuilder repoId(String repoId) {
            request.repoId = repoId == null ? "" : repoId;
            return this;
        }

        public DocRequestBuilder setRepoId(String repoId) {
            return repoId(repoId);
        }

        public DocRequestBuilder setMediaId(String mediaId) {
            request.mediaId = mediaId == null ? "" : mediaId;
            return this;
        }

        public DocRequestBuilder path(String path) {
            request.path = path == null ? "" : path;
            return this;
        }

        public DocRequestBuilder resourceId(String resourceId) {
            request.resourceId = resourceId == null ? "" : resourceId;
            return this;
        }

        public DocRequestBuilder corpId(String corpId) {
            request.corpId = corpId == null ? "" : corpId;
            return this;
        }

        public DocRequestBuilder userId(String userId) {
            request.userId = userId == null ? "" : userId;
            return this;
        }

        public DocRequestBuilder setUserId(String userId) {
            return userId(userId);
        }

        public DocRequestBuilder setCompanyId(String companyId) {
            request.companyId = companyId == null ? "" : companyId;
            return this;
        }

        /** The named list (recently_usage, favorite) the call reads. */
        public DocRequestBuilder setScene(String scene) {
            request.scene = scene == null ? "" : scene;
            // This also overwrites collectionType, so a later setCollectionType or setType(String)
            // replaces it, and a later setScene replaces theirs.
            request.collectionType = request.scene;
            return this;
        }

        public DocRequestBuilder setAction(String action) {
            request.operation = action == null ? "" : action;
            return this;
        }

        public DocRequestBuilder setCategory(String category) {
            request.category = category == null ? "" : category;
            return this;
        }

        public DocRequestBuilder setDomainId(String domainId) {
            request.domainId = domainId == null ? "" : domainId;
            return this;
        }

        public DocRequestBuilder setEmployeeId(String employeeId) {
            request.employeeId = employeeId == null ? "" : employeeId;
            return this;
        }

        public DocRequestBuilder setMemberId(String memberId) {
            request.memberId = memberId == null ? "" : memberId;
            return this;
        }

        public DocRequestBuilder setFileId(String fileId) {
            request.fileId = fileId == null ? "" : fileId;
            return this;
        }

        public DocRequestBuilder kind(String kind) {
            request.kind = kind == null ? "" : kind;
            return this;
        }

        public DocRequestBuilder categoryId(String categoryId) {
            request.categoryId = categoryId == null ? "" : categoryId;
            return this;
        }

        public DocRequestBuilder spaceId(String spaceId) {
            request.spaceId = spaceId == null ? "" : spaceId;
            return this;
        }

        public DocRequestBuilder spaceType(String spaceType) {
            request.spaceType = spaceType == null ? "" : spaceType;
            return this;
        }

        public DocRequestBuilder type(int type) {
            request.type = type;
            return this;
        }

        public DocRequestBuilder setType(int type) {
            return type(type);
        }

        public DocRequestBuilder showToast(boolean showToast) {
            request.showToast = showToast;
            return this;
        }

        /** The operation asked of the item (e.g. "edit"). */
        public DocRequestBuilder mode(String mode) {
            // Unlike the other operation setters, this stores a null as given.
            request.operation = mode;
            return this;
        }

        public DocRequestBuilder fileName(String fileName) {
            // fileName, fileExtension and callbackUrl store nulls as given, unlike the
            // null-guarded setters above.
            request.fileName = fileName;
            return this;
        }

        public DocRequestBuilder fileExtension(String fileExtension) {
            request.fileExtension = fileExtension;
            return this;
        }

        public DocRequestBuilder callbackUrl(String callbackUrl) {
            request.callbackUrl = callbackUrl;
            return this;
        }

        public DocRequestBuilder setOrgId(String orgId) {
            // Stores a null as given; a later orgCode() call then fills orgId with the org's code.
            request.orgId = orgId;
            return this;
        }

        public DocRequestBuilder setForce(boolean force) {
            request.force = force;
            return this;
        }
    }

    /** DocRequestBuilder, as the detail screen names it. */
    public static class Builder extends DocRequestBuilder {
        /**
         * Only the Activity constructor is offered here; the Context form exists only on
         * DocRequestBuilder.
         */
        public Builder(Activity activity) {
            super(activity);
        }
    }
}
