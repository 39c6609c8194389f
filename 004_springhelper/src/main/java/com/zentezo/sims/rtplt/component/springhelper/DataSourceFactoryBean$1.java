package com.zentezo.sims.rtplt.component.springhelper;

/**
 * Package-private class that declares no fields or methods.
 */
class DataSourceFactoryBean$1
{
}
