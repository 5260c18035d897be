/*
 * Maps each named deployment target to the host name it uses as an API entry point. Callers read
 * the host through entryPoint(), and main prints every constant with its ordinal and host as a
 * quick listing.
 */
package com.obbetia.webSDK.utils;

public enum EntryPointEnum {
    beta("beta.api.example"),
    branch("branch.api.example"),
    tvos("tvos.api.example"),
    dev("dev.tvos.api.example"),
    
    skyBeta("main.beta.api.example"),
    skyBranch("main.branch.api.example"),
    skyTvos("main.tvos.api.example"),

    iqiyiBeta("dev.partner.tvos.api.example"),
    iqiyiBranch("partner.tvos.api.example"),
    iqiyiTvos("partner.tvos.api.example"),
    
    njBeta("nj.beta.api.example"),
    njBranch("nj.branch.api.example"),
    njTvos("nj.tvos.api.example"),
    
    yzBeta("yz.beta.api.example"),
    yzBranch("yz.branch.api.example"),
    yzTvos("yz.tvos.api.example"),
    
    zjBeta("zj.beta.api.example"),
    zjBranch("zj.branch.api.example"),
    zjTvos("zj.tvos.api.example");    
    
    private final String entryPoint;

    /**
     * Each constant stores its host string unchanged, and nothing here checks that the hosts are
     * distinct.
     */
    EntryPointEnum(String entryPoint) {
        this.entryPoint = entryPoint;
    }

    public String entryPoint() {
        return entryPoint;
    }

    public static void main(String[] args) {        
        EntryPointEnum[] enums = EntryPointEnum.values();
        
        // values() returns constants in declaration order, so the printed ordinals change if
        // constants are inserted or reordered.
        for (EntryPointEnum e : enums) {
            System.out.println(e + ", " + e.ordinal() + ", " + e.entryPoint());
        }
    }
}
